/*
 * Stand-in for the ad agent library (com.s1.agent.SdkAgent), which cannot be had here. The skynet
 * plugin configures and starts it at initialize; this plain stand-in keeps what it was given and
 * sends nothing.
 */
package com.s1.agent;

import android.content.Context;

public final class SdkAgent {

	/** What configure got: its switch and the prefix (the SDK version and "_"). */
	public static boolean enabled;
	public static String prefix;
	public static Context context;
	public static String appKey;
	public static String channelId;

	private SdkAgent() {
	}

	public static void configure(boolean enabled, String prefix) {
		SdkAgent.enabled = enabled;
		SdkAgent.prefix = prefix;
	}

	public static void init(Context context, String appKey, String channelId) {
		SdkAgent.context = context;
		SdkAgent.appKey = appKey;
		SdkAgent.channelId = channelId;
	}
}
