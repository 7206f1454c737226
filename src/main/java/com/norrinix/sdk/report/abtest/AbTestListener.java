package com.norrinix.sdk.report.abtest;

public interface AbTestListener {
}
