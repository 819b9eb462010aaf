package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device identifiers.
 */
public final class DeviceUtils {

	private static final String PREFS_NAME = "skynet_device";

	private DeviceUtils() {
	}

	/** The new device id: made once at random and kept in the app's preferences. */
	public static synchronized String getNudid(Context context) {
		// Kept in app-private preferences, so clearing app data makes a new id on the next call.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString("nudid", null);
		if (id == null) {
			// 32 lowercase hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, and synchronized keeps two threads from making
			// different ids.
			prefs.edit().putString("nudid", id).commit();
		}
		return id;
	}
}
