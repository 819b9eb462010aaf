package com.dornero.android.report.utils;

import android.util.Log;

/**
 * Log output of the report service.
 */
public final class ReportLogUtils {

    private ReportLogUtils() {
    }

    public static void i(String tag, String msg) {
        // Null messages are dropped rather than passed to Log.i.
        if (msg != null) {
            Log.i(tag, msg);
        }
    }
}
