/*
 * Sends one signed HTTP request on whatever thread runs it and passes the parsed body to a
 * ResponseCallback. It resolves the URL, signs an Authorization header for that method and URL,
 * and parses the reply. A ServerError result goes to onError, and any other result goes to
 * onSuccess.
 */
package com.dornero.android.joint;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.OAuthFactory;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.HttpResponse;

import java.util.HashMap;

final class ConfigRequestRunnable implements Runnable {

	final HashMap params;
	final ResponseCallback callback;
	final JointManager manager;
	final String method;
	final String path;
	
	ConfigRequestRunnable(final JointManager jm, final String method1, 
			final String url, final HashMap params1, final ResponseCallback callback1){
		manager = jm;
		method = method1;
		path = url;
		params = params1;
		callback = callback1;
	}
	
	@Override
	public final void run() {
		String url;
		
		// 请求数据
		HttpRequest.Builder builder = new HttpRequest.Builder();
		builder.method(method);
		// A path starting with "http" is used as given; any other path is appended to
		// SkynetConfig.SKYNET_FEED_URL.
		url = path.startsWith("http") ? 
				path : SkynetConfig.SKYNET_FEED_URL + path;
		builder.url(url);
		builder.params(params);
		builder.timeout(20*1000L);
		
		// The header is signed after the URL is resolved, so it matches the address that is
		// actually sent.
		String auth = OAuthFactory.buildAuthorization(method, url);
		builder.header("Authorization", auth);
		
		HttpResponse resp = builder.build().send(HttpRequest.getClient());

		// 解析数据
		Object json = new ResponseWrapper(resp).parseObject(null);

		if (json instanceof ServerError) {
			// With a null callback the result is silently dropped.
			if (callback != null) {
				callback.onError((ServerError) json);
			}
		} else {
			if(callback != null)
				callback.onSuccess(json);
		}
	}
}
