/*
 * Holds string constants for ad-loading failures: symbolic error names, numeric codes kept as
 * strings, and one format template. UNKNOWN_ERROR_MSG takes one %s argument, which String.format
 * places inside the literal braces.
 */
package com.norrinix.wrapper;

/**
 * Every field here is implicitly public, static and final, so the values are inlined into callers
 * at compile time and changing one means recompiling the code that uses it.
 */
public interface AdErrorCodes {

	/**
	 * 默认错误代码
	 */
	String DEFAULT_CODE = "0";

	/**
	 * 请求太频繁
	 */
	String ERR_REQUEST_TOO_FAST = "REQUEST_TOO_FAST";

	/**
	 * 未知错误
	 */
	String UNKNOWN_ERROR_MSG = "Unknown error，need to ask : {%s}";

	/**
	 * 请求超时
	 */
	String ERR_REQUEST_TIMEOUT = "REQUEST_TIMEOUT";

	/**
	 * Unlike the codes in ErrorCodes, the numeric codes in this interface are strings, so callers
	 * must compare them with equals rather than ==.
	 */
	String CODE_ONE = "1";

	/**
	 * 广告加载结果超时
	 */
	String ERR_AD_LOAD_SUCCESS_TIMEOUT = "AD_LOAD_SUCCESS_TIMEOUT";

	/**
	 * 代码100:上游超时
	 */
	String CODE_100 = "100";

	/**
	 * 上游ad加载报错
	 */
	String ERR_AD_LOAD_FAILED_TIMEOUT = "AD_LOAD_FAILED_TIMEOUT";

	/**
	 * 代码101:上游加载报错
	 */
	String CODE_101 = "101";

	/**
	 * 不支持的广告类型
	 */
	String ERR_NOT_SUPPORT_AD_TYPE = "NOT_SUPPORT_AD_TYPE";

	/**
	 * 代码2:加载无广告
	 */
	String CODE_TWO = "2";

	/**
	 * 广告加载结果无广告
	 */
	String ERR_AD_LOAD_SUCCESS_NO_AD = "AD_LOAD_SUCCESS_NO_AD";

	/**
	 * 代码201:上游返回无广告回来
	 */
	String CODE_201 = "201";


	/**
	 * 上游无广告
	 */
	String ERR_AD_LOAD_FAILED_ON_TIME = "AD_LOAD_FAILED_ON_TIME";

	/**
	 * 未找到内部sdk实现实例
	 */
	String ERR_NOT_FOUND_SDK_IMPLEMENTS = "NOT_FOUND_SDK_IMPLEMENTS";

	/**
	 * 未找到对应的广告对象
	 */
	String ERR_NOT_FOUND_MATCH_AD_TYPE = "NOT_FOUND_MATCH_AD_TYPE";

	/**
	 * 不支持请求的广告大小类型
	 */
	String ERR_NOT_SUPPORT_ADV_SIZE_TYPE = "NOT_SUPPORT_ADV_SIZE_TYPE";

	/**
	 * 没有网络情况下请求广告
	 */
	String ERR_NO_NETWORK = "NO_NETWORK";

	/**
	 * 请求广告是IO异常
	 */
	String ERR_REQUEST_IO_EXCEPTION = "REQUEST_IO_EXCEPTION";

	/**
	 * 广告业务监听为null
	 */
	String ERR_AD_LISTENER_IS_NULL = "AD_LISTENER_IS_NULL";

	/**
	 * Activity 为空
	 */
	String ERR_ACTIVITY_IS_NULL = "ACTIVITY_IS_NULL";

	/**
	 * 请求响应转换异常
	 */
	String ERR_CONVERT_RESPONSE_EXCEPTION = "CONVERT_RESPONSE_EXCEPTION";

	/**
	 * 渲染广告异常
	 */
	String ERR_RENDER_AD_FAIL = "RENDER_AD_FAIL";

	/**
	 * 更新配置文件失败
	 */
	String ERR_UPDATE_CONFIG_FAILED = "UPDATE_CONFIG_FAILED";

	/**
	 * 处于新手保护期
	 */
	String ERR_IN_NOVICE_PROTECTION_PERIOD = "IN_THE_NOVICE_PROTECTION_PERIOD";

	/**
	 * 没有配置策略
	 */
	String ERR_NO_POLICY = "NO_POLICY";

	/**
	 * 没有配置广告位
	 */
	String ERR_NO_POSITION = "NO_POSITION";




	/**
	 * 请求reaper广告时超时
	 */
	String ERR_REQUEST_REAPER_TIMEOUT = "REQUEST_REAPER_TIMEOUT";


	/**
	 * 是国内设备
	 */
	String ERR_IS_AN_INLAND_DEVICE = "IS_AN_INLAND_DEVICE";
}
