/*
 * Wraps one private SharedPreferences file in static setters and getters. init must run before any
 * other call, because every other method reads the static prefs field, which stays null until
 * then. Each setter commits synchronously, and each getter returns a fixed default when the key is
 * absent.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 描述：存储和获取基本配置信息
 */
public final class BasicConfigStore {

	private static final String PREFS_NAME = "dgc_basic_config";
	private static SharedPreferences prefs = null;

	/**
	 * @param context
	 *            应用程序上下文
	 * @return void 无
	 */
	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存String配置信息
	 * 
	 * @param key
	 *            保存的key
	 * @param value
	 *            保存的value
	 * @return void 无
	 */
	public static void setString(String key, String value) {
		// commit writes the change before returning, so a read made right after this call already
		// sees the new value.
		prefs.edit().putString(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	private static void setInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	private static void setFloat(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	private static void setLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * 获取String的key值
	 * 
	 * @param key
	 *            key值
	 * @return String 无默认String值
	 */
	public static String getString(String key) {
		// A missing key gives null here; getBoolean gives false, and the private numeric getters
		// give -1.
		return prefs.getString(key, null);
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	private static int getInt(String key) {
		return prefs.getInt(key, -1);
	}

	private static float getFloat(String key) {
		return prefs.getFloat(key, -1F);
	}

	private static long getLong(String key) {
		return prefs.getLong(key, -1L);
	}

	public static void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
