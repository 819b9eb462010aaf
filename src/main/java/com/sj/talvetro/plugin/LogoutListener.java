/*
 * Passes an account-switch logout from the channel SDK on to SjSdk, using the handler saved by the
 * last showLoginView call.
 */
package com.sj.talvetro.plugin;

import android.util.Log;

import com.galneza.common.UserApiListenerInfo;

/** 切换账号的监听 */
final class LogoutListener extends UserApiListenerInfo{
	final SjSdk sdk;
	
	LogoutListener(final SjSdk sdk){
		this.sdk = sdk;
	}
	
	@Override
	public final void onLogout(Object message) {
		Log.d("切换账号，调用登出接口渠道返回信息", message.toString());
		sdk.logoutLedouSdk(sdk.loginHandler);
	}
}
