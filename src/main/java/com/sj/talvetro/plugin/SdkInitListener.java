package com.sj.talvetro.plugin;

import android.util.Log;

import com.s1.lib.plugin.PluginResultHandler;
import com.galneza.sdk.InitData;

/**
 * Maps the channel SDK's init outcome onto SjSdk: Success calls initLedouSdkSuccess and fail calls
 * initLedouSdkError, each after logging the message. With a null handler only the log line is
 * written.
 */
final class SdkInitListener implements InitData.InitListener{
	final SjSdk sdk;
	/** 初始化结果回调句柄 */
	final PluginResultHandler handler;

	SdkInitListener(final SjSdk sdk, final PluginResultHandler handler){
		this.sdk = sdk;
		this.handler = handler;
	}

	@Override
	public final void fail(String msg) {
		Log.d(sdk.tag+"-----msg:", msg);
		if(handler != null){
			sdk.initLedouSdkError(handler);
		}
	}

	@Override
	public final void Success(String msg) {
		Log.d(sdk.tag+"-----msg:", msg);
		if(handler != null){
			sdk.initLedouSdkSuccess(handler);
		}
	}
}
