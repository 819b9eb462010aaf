package com.calbedex.v2.utils;

import android.util.Log;

import com.calbedex.v2.config.SDKConfig;

/**
 * Debug log of the v2 API, written only when SDKConfig.DEBUG_VERSION is on.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        // Null messages are skipped even when debug logging is on.
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.d(tag, msg);
        }
    }
}
