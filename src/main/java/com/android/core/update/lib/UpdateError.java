package com.android.core.update.lib;

/**
 * An update failure: 1xxx nothing to update, 2xxx check, 3xxx download, 5xxx in-app update.
 */
public class UpdateError extends Exception {
    public final int code;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String extra) {
        super(text(code) + (extra == null ? "" : ": " + extra));
        this.code = code;
    }

    private static String text(int code) {
        switch (code) {
            case 1001: return "version ignored";
            case 1002: return "no update";
            case 2001: return "check gave no info";
            case 2002: return "wifi only, no wifi";
            case 2003: return "no network";
            case 2004: return "network error";
            case 2005: return "http status";
            case 2006: return "bad response";
            case 2007: return "check failed";
            case 2009: return "run mode";
            case 2010: return "bad appId or channel";
            case 2011: return "check interval not elapsed";
            case 3001: return "download failed";
            case 3002: return "md5 mismatch";
            case 5007: return "in-app update not available";
            case 5008: return "in-app update cancelled";
            case 5010: return "in-app update info failed";
            default: return "error";
        }
    }

    @Override
    public String toString() {
        return "UpdateError " + code + " " + getMessage();
    }
}
