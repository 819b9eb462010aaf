package com.sj.talvetro.plugin;

import android.content.Context;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.util.NetworkUtils;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.LoginMessageInfo;

import java.util.HashMap;

/**
 * Handles the channel SDK's login reply. On "success" it builds a relative login URL from the
 * device ids, channel, user name, uid and sign, and reports it to the handler under
 * login_oauth_url. On "fail" or null data it reports an error.
 */
final class LoginListener extends ApiListenerInfo {
	final SjSdk sdk;
	final PluginResultHandler handler;

    LoginListener(final SjSdk sdk, final PluginResultHandler handler){
    	this.sdk = sdk;
    	this.handler = handler;
    }
    
	@Override
    public final void onSuccess(Object data) {
		// The base class handling runs first.
		super.onSuccess(data);
		if (data != null) {
			LoginMessageInfo info = (LoginMessageInfo) data;
			String result = info.getResult();
			String errorMsg = info.getMessage();
			String username = info.getUserName();
			// Stored on the SjSdk before result is checked, so even a failed login replaces uid.
			sdk.uid = info.getUid();
			String timestamp = info.getTimestamp();
			String sign = info.getSign();
			String token = info.getToken();
			if (result.equals("success")) {// success 表示登录成功
				Context context= SkynetCache.get().getApplicationContext();
				String udid = NetworkUtils.getUdid(context);
		        String nudid = DeviceUtils.getNudid(context);
		        String imei = NetworkUtils.getImei(context);
		        String channelId = SkynetCache.get().getChannelId();
				
				StringBuilder builder = new StringBuilder();
				// Values are appended as given, e.g.
				// "sns/49appLogin?udid=U&nudid=N&imei=I&channel_id=C&username=X&uid=7&sign=S".
				builder.append("sns/49appLogin").append("?udid=").append(udid).append("&nudid=").append(nudid)
				.append("&imei=").append(imei).append("&channel_id=").append(channelId)
				.append("&username=").append(username).append("&uid=").append(sdk.uid).append("&sign=").append(sign);//登录参数拼接
				
				HashMap<String, String> loginSuccessData = new HashMap<String, String>(1);
				loginSuccessData.put("login_oauth_url", builder.toString());
				sdk.loginLedouSdkSuccess(handler, loginSuccessData);
			} else if(result.equals("fail")) {// fail 表示登录失败
				sdk.loginLedouSdkError(handler, "fail");
			}
		}else{
			/** 登录失败 */
			sdk.loginLedouSdkError(handler, "fail");
		}
    }
	
}
