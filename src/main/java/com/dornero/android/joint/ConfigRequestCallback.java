/*
 * Receives the result of a config request started by JointManager.requestConfig; on error it
 * repeats the request through the manager with the same action, params and callback, and counts
 * attempts in the manager's shared retryCount.
 */
package com.dornero.android.joint;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

/**
 * 请求回调
 */
final class ConfigRequestCallback implements ResponseCallback {
	
	final JointManager manager;
	final HashMap params;
	final JointManager.ConfigCallback callback;
	final String action;

	ConfigRequestCallback(JointManager manager1, JointManager.ConfigCallback callback1, String action1, HashMap params1)
	{
		manager = manager1;
		callback = callback1;
		action = action1;
		params = params1;
	}

	@Override
	public final void onSuccess(Object result)
	{
		if(callback != null)
		{
			JointManager.ConfigCallback pending = callback;
		}
	}

	@Override
	public final void onError(ServerError error)
	{
		// The counter lives on the manager and is not reset here: errors 1 to 4 each retry and the
		// fifth stops, so there are at most five attempts.
		manager.retryCount++;
		if(manager.retryCount < 5)
			manager.requestConfig(action, params, callback);
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.e(manager.TAG, "initSdk error");
			return;
		}
	}
}
