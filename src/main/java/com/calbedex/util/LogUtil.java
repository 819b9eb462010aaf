package com.calbedex.util;

import android.util.Log;

import com.calbedex.track.config.StatConfig;

/**
 * Log of the tracker: info always, debug only when StatConfig.debugEnabled.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (StatConfig.debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
