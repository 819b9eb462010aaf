package com.s1.lib.plugin;

/**
 * Receives the result of a plugin call.
 */
public interface PluginResultHandler {
	/**
	 * SdkCallbackBase calls this at once, on the thread that reports the event.
	 */
	public void onHandlePluginResult(PluginResult result);
}
