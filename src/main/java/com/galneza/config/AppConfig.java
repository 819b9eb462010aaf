package com.galneza.config;

import android.content.Context;

/**
 * The channel SDK's settings for the running game: app id and key given at init, the logged-in
 * player's uid ("" when nobody is logged in) and the sign of that login. Resources are looked up
 * by name in the app's own package.
 */
public class AppConfig {
    public static int appId;
    public static String appKey;
    /**
     * "" means nobody is logged in; GiftSaveFragment treats null the same way.
     */
    public static String uid = "";
    public static String verifySign;

    /**
     * Returns 0 when the app has no resource of that name and type.
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
