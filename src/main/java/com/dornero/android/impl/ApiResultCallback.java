/*
 * Turns a network response into a plugin result. Success data is passed on unchanged with status
 * OK, and a server error is converted to a JSON string with Gson and sent with status ERROR.
 */
package com.dornero.android.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ApiResultCallback implements ResponseCallback {
	final SkynetPlugin plugin;
	/** 插件结果回掉句柄 */
	final PluginResultHandler handler;
	
	ApiResultCallback(final SkynetPlugin plugin, final PluginResultHandler handler){
		this.plugin = plugin;
		this.handler = handler;
	}
	
    @Override
    public final void onSuccess(Object data) {
		// With a null handler the result is dropped.
		if (handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.OK, data);
			handler.onHandlePluginResult(result);
		}
    }

    @Override
    public final void onError(ServerError error) {
		if (handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, new Gson().toJson(error));
			handler.onHandlePluginResult(result);
		}
    }
}
