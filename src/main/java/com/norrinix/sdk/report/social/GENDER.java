package com.norrinix.sdk.report.social;

/**
 * Sent by ordinal: keep the order.
 */
public enum GENDER {
    MALE, FEMALE, UNKNOWN
}
