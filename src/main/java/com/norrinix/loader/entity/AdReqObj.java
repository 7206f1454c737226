/*
 * Request payload made only of public fields with no logic: version strings, call id, debug flag,
 * user agent, and nested app, device, network and ad-space objects.
 */
package com.norrinix.loader.entity;

import java.util.List;

/************ 以下是请求广告数据协议相关 **********/

public class AdReqObj {
    public String api_version;//接口版本
    public String sdk_version;//sdk版本
    public String sdk_version_code;
    public String bid;//呼出id
    public boolean is_debug;//是否debug模式，验收使用，debug模式下每次请求都优先返回testmode广告
    public String ua;//广告请求UA
    public AppObj app;
    public DeviceObj device;
    public NetworkObject network;
    public List<AdspaceObject> adspaces;
}
