package com.sj.talvetro.plugin;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.galneza.common.ApiListenerInfo;

/**
 * Payment listener whose onSuccess always reports a cancel to the handler once the payment screen
 * closes. The returned data is only logged, and only in debug builds.
 */
final class PayListener extends ApiListenerInfo{
	final SjSdk sdk;
	final PluginResultHandler handler;

	PayListener(final SjSdk sdk, final PluginResultHandler handler){
		this.sdk = sdk;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object data) {
		super.onSuccess(data);
		if (data != null) {
			String msg = "支付界面关闭" + data.toString();
			if (SkynetConfig.DEBUG_VERSION && msg != null) {
				Log.e(sdk.tag, msg.toString());
			}
		}
		sdk.payLedouSdkCancel(handler);
	}
}
