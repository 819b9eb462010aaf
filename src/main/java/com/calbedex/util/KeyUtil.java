package com.calbedex.util;

import android.content.Context;

/**
 * Key of the local config file of the .skynet work directory: the app's package name.
 */
public final class KeyUtil {

    private KeyUtil() {
    }

    public static String getLocalKey(Context context) {
        // A config file written under another package name will not decrypt with this key.
        return context.getPackageName();
    }
}
