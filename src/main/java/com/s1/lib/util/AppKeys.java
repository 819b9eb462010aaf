package com.s1.lib.util;

import android.content.Context;

/**
 * Keys of the app's own files.
 */
public final class AppKeys {

	private AppKeys() {
	}

	/** The DES key of the app's SD-card config: its package name (DES takes the first 8 bytes). */
	public static String keyFor(Context context) {
		// Renaming the package changes the key, so files written under the old name cannot be
		// decrypted with the new one.
		return context.getPackageName();
	}
}
