/*
 * Stores the debug flag and logs each change at info level.
 */
package com.s1.lib.log;

import android.util.Log;

/**
 * The SDK's debug-log switch.
 */
public final class DebugLog {

	private static boolean debug;

	private DebugLog() {
	}

	public static void setDebug(boolean on) {
		debug = on;
		Log.i("DebugLog", "debug log " + (on ? "on" : "off"));
	}
}
