/*
 * Static wrappers that pass tag, message and throwable unchanged to android.util.Log.
 */
package com.tormetra.android.log;

import android.util.Log;

public class WiLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
