package com.norrinix.sdk.report;

public enum AbTestTag {
    A, B
}
