package com.norrinix.sdk.report.social;

/**
 * Sent by ordinal: keep the order.
 */
public enum Platform {
    WECHAT, WEIBO, QQ, FACEBOOK, TWITTER, GOOGLE, OTHER
}
