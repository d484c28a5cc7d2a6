package com.tormetra.android.pos.util;

public class WicashDatetimeUtils {

    /** Milliseconds since the epoch, which is counted in UTC whatever the device's time zone. */
    public static long currentTimeMillisUTC() {
        return System.currentTimeMillis();
    }
}
