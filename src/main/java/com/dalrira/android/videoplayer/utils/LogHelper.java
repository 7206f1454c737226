/*
 * Builds debug strings that describe the call site by reading the stack trace of a freshly created
 * exception, and also provides a timestamp helper. In that trace, index 0 is the helper method
 * itself, index 1 is the code that called it, and index 2 is that caller's caller. All members are
 * static, so the abstract class is used without instances.
 */
package com.dalrira.android.videoplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogHelper {

    public static String getFileLineMethod() {
        final StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        final StringBuffer ret = new StringBuffer();
        ret.append("[").append(traceElement.getFileName()).append(" | ")
                .append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return ret.toString();
    }

    public static String __FILE__() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getFileName();
    }

    public static String __FILE1__() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return "devtrace."+traceElement.getFileName();
    }

    public static String __FUNC__() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    public static String __FUNCBEFORE__() {
        // Index 2 reaches one frame further up the stack and names the method that called the
        // caller.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        return traceElement.getMethodName();
    }

    public static int __LINE__() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getLineNumber();
    }

    public static int __LINEBEFORE__() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        return traceElement.getLineNumber();
    }

    public static String __TIME__() {
        Date date = new Date();
        // A new formatter is built on every call, so no formatter is shared between threads; the
        // output has millisecond precision in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//可以方便地修改日期格式
        return dateFormat.format(date);
    }
}
