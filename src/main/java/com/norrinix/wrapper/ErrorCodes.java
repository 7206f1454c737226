/*
 * Pairs integer error codes with message templates for the ad request pipeline. Templates are
 * String.format patterns whose %s slots sit inside literal braces; for example, formatting
 * NO_POSITION_MSG with 12 gives a message ending in posId:{12}. Codes are eight digits, and the
 * shown codes that share a prefix describe one stage, such as 1003xxxx for network requests.
 */
package com.norrinix.wrapper;

public interface ErrorCodes {

	/**
	 * 加密失败
	 * */
	int ENCRYPT_FAILED_CODE = 10010001;
	String ENCRYPT_FAILED_MSG = "Failed to encrypt request data";

	/**转码失败
	 * */

	int DECODE_FAILED_CODE = 10010002;
	String DECODE_FAILED_MSG = "Failed to decode response data";

	/**posId 缺失
	 * */

	int MISSING_POS_ID_CODE = 10020001;
	String MISSING_POS_ID_MSG = "Request for lack of pos id";

	/**没有初始化
	 * */
	int NOT_INITIALIZED_CODE = 10020002;
	String NOT_INITIALIZED_MSG = "No initialized, please call init() first";

	/**更新config失败
	 * */
	int UPDATE_CONFIG_FAILED_CODE = 10020003;
	String UPDATE_CONFIG_FAILED_MSG = "update config failed , posId:{%s}";

	/**没有配置广告位置
	 * */

	int NO_POSITION_CODE = 10020004;
	String NO_POSITION_MSG = "No position are configured on the reaper platform , posId:{%s}";

	/**没有配置广告的策略
	 * */

	int NO_POLICY_CODE = 10020005;
	String NO_POLICY_MSG = "No policy are configured on the reaper platform , posId:{%s}";

	/**还不支持此格式的广告
	 * */

	int UNSUPPORTED_AD_TYPE_CODE = 10020006;

	/**
	 * Arguments go in this order: source name, ad type, posId.
	 */
	String UNSUPPORTED_AD_TYPE_MSG = "the %s source not support ad type [%s] , posId:{%s}";

	/*
	* 没有网络情况下请求广告
	* */

	int NO_NETWORK_CODE = 10030001;
	String NO_NETWORK_MSG = "No network at request ad , posId:{%s}";


	/*请求广告是IO异常
	* */

	int REQUEST_IO_ERROR_CODE = 10030002;
	/**
	 * The three slots take posId, error code and error message in that order; REQUEST_FAILED_MSG
	 * and PARSE_AD_IO_ERROR_MSG use the same order.
	 */
	String REQUEST_IO_ERROR_MSG = "Request Ad IOException , posId:{%s} , errCode:{%s} , errMsg:{%s}";


	/**
	 * 请求广告出错
	 */
	String REQUEST_AD_ERROR_MSG = "Request Ad error. Please contact Reaper or try again  , posId:{%s} , errCode:{%s} , errMsg:{%s}";

	/**
	 * 请求时失败
	 * */
	int REQUEST_AD_ERROR_CODE = 20010001;

	/**
	 * 请求失败
	 * */
	int REQUEST_FAILED_CODE = 10030003;
	String REQUEST_FAILED_MSG = "Request Ad Failed , posId:{%s} , errCode:{%s} , errMsg:{%s}";


	/**
	 * 请求超时
	 * */

	int REQUEST_TIMEOUT_CODE = 10030004;
	String REQUEST_TIMEOUT_MSG = "Request ad timeout , posId:{%s}";

	/**
	 * 请求成功广告空
	 *
	 */
	int REQUEST_AD_SUCCESS_NULL_CODE = 10030005;
	String REQUEST_AD_SUCCESS_NULL_MSG = "Request ad success but ad is null , posId:{%s}";


	/**
	 * These three codes have no message constant of their own.
	 */
	int REQUEST_PARSE_ERROR_CODE = 30010001;

	int REQUEST_RESPONSE_DETAIL_CODE = 40010001;

	int REQUEST_RESPONSE_ERROR_CODE = 50010001;




	/**
	 * 解析广告时出现异常
	 */

	int PARSE_AD_IO_ERROR_CODE = 10040001;
	String PARSE_AD_IO_ERROR_MSG = "Parsing Ad Reponse IOException , posId:{%s} , errCode:{%s} , errMsg:{%s}";

	/**
	 * 广告回包为null
	 */
	String AD_RESPONSE_NULL_MSG = "The Ad response is null , posId:{%s}";

	/**
	 * 请求广告时失败
 	 */
	String REQUEST_ERROR_MSG = "Request Error , errCode : {%s} , errMsg : {%s}";

	/**
	 * 解析广告时失败
 	 */
	String PARSE_AD_ERROR_MSG = "Parse Ad Error , errCode : {%s} , errMsg : {%s}";

	/**
	 * 响应出错
	 */
	String RESPONSE_ERROR_MSG = "Response Error , errCode : {%s} , errMsg : {%s}";

	/**
	 * 响应为空
	 */
	int ERROR_CODE_10050001 = 10050001;
	/**
	 * Has no %s slot, so it can be used without String.format.
	 */
	String RESPONSE_NULL_MSG = "Response null";

	/**
	 * 不需要展示广告
	 */
	int NOT_NEED_SHOW_CODE = 10060001;
	String NOT_NEED_SHOW_MSG = "Not need show ad，posId : {%s}";


	int ERROR_CODE_10070001 = 10070001;

	/**
	 * Appending this to a message adds three slots, for posId, error code and error message, so
	 * the formatting call needs three more arguments after the base message's own.
	 */
	String POS_ERR_SUFFIX = " , posId:{%s} , errCode:{%s} , errMsg:{%s}";
	/**
	 * Appending this adds a single posId slot.
	 */
	String POS_ID_SUFFIX = " , posId:{%s}";

}
