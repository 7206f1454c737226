/*
 * App description for the request; channel_id and app_keywords start empty, category starts at
 * AdCacheManager.DEFAULT_CATEGORY, and the other fields start null.
 */
package com.norrinix.loader.entity;

import com.norrinix.cache.AdCacheManager;

public class AppObj {
    public String app_id;//应用id
    public String channel_id = "";//渠道id
    public String app_name;//应用name
    public String package_name;//应用包名
    public String app_version;//应用版本
    public String category = AdCacheManager.DEFAULT_CATEGORY;//应用分类
    public String app_keywords = "";//app关键字
}
