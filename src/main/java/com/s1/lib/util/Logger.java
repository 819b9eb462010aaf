/*
 * Static logging wrappers over android.util.Log that write only while SkynetConfig.DEBUG_VERSION
 * is true. Each level (info, debug, warn, error) has overloads for text, boxed and primitive
 * chars, booleans, byte arrays and ints, and the overloads taking an object skip null instead of
 * passing it on. Only info and debug for CharSequence and error for CharSequence and int are
 * public; the rest are private.
 */
package com.s1.lib.util;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;

/**
 * 日志输出类,详细说明参考Android API文档 如果没有不可抑止的需要，以本类输出日志
 * 仅在SkynetConfig.DEBUG_VERSION为true时输出
 */
public final class Logger {

	/** 构造方法爲私有,此类不允许实例化 */
	private Logger() {
	}

	public static void info(String tag, CharSequence chars) {
		// CharSequence covers String, StringBuilder and other text types; toString is called only
		// after the null check.
		if (SkynetConfig.DEBUG_VERSION && chars != null)
			Log.i(tag, chars.toString());
	}

	private static void info(String tag, Character character) {
		if (SkynetConfig.DEBUG_VERSION && character != null)
			Log.i(tag, character.toString());
	}

	private static void info(String tag, boolean value) {
		// "" + value turns the boolean into "true" or "false", because Log needs a String.
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(tag, "" + value);
	}

	private static void info(String tag, char character) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(tag, "" + character);
	}

	private static void info(String tag, byte[] bs) {
		// Bytes are decoded with the platform default charset, so non-text data can show up as
		// replacement characters.
		if (SkynetConfig.DEBUG_VERSION && bs != null)
			Log.i(tag, new String(bs));
	}

	private static void info(String tag, int msg) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(tag, msg + "");
	}

	public static void debug(String tag, CharSequence chars) {
		if (SkynetConfig.DEBUG_VERSION && chars != null)
			Log.d(tag, chars.toString());
	}

	private static void debug(String tag, Character character) {
		if (SkynetConfig.DEBUG_VERSION && character != null)
			Log.d(tag, character.toString());
	}

	private static void debug(String tag, boolean value) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(tag, "" + value);
	}

	private static void debug(String tag, char character) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(tag, "" + character);
	}

	private static void debug(String tag, byte[] bs) {
		if (SkynetConfig.DEBUG_VERSION && bs != null)
			Log.d(tag, new String(bs));
	}

	private static void debug(String tag, int msg) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(tag, "" + msg);
	}

	private static void warn(String tag, CharSequence chars) {
		if (SkynetConfig.DEBUG_VERSION && chars != null)
			Log.w(tag, chars.toString());

	}

	private static void warn(String tag, Character character) {
		if (SkynetConfig.DEBUG_VERSION && character != null)
			Log.w(tag, character.toString());
	}

	private static void warn(String tag, boolean value) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.w(tag, "" + value);
	}

	private static void warn(String tag, char character) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.w(tag, "" + character);

	}

	private static void warn(String tag, byte[] bs) {
		if (SkynetConfig.DEBUG_VERSION && bs != null)
			Log.w(tag, new String(bs));
	}

	private static void warn(String tag, int i) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.w(tag, "" + i);
	}

	private static void error(String tag, Character character) {
		if (SkynetConfig.DEBUG_VERSION && character != null)
			Log.e(tag, character.toString());
	}

	public static void error(String tag, CharSequence chars) {
		if (SkynetConfig.DEBUG_VERSION && chars != null)
			Log.e(tag, chars.toString());
	}

	private static void error(String tag, boolean value) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.e(tag, "" + value);
	}

	private static void error(String tag, char character) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.e(tag, "" + character);
	}

	private static void error(String tag, byte[] bs) {
		if (SkynetConfig.DEBUG_VERSION && bs != null)
			Log.e(tag, new String(bs));
	}

	public static void error(String tag, int msg) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.e(tag, "" + msg);
	}

	/**
	 * Passes the throwable to Log.e so its stack trace is logged with the message; a null message
	 * drops the whole entry even when a throwable is given.
	 */
	private static void error(String tag, String string, Throwable throwable) {
		if (SkynetConfig.DEBUG_VERSION && string != null)
			Log.e(tag, string, throwable);
	}
}
