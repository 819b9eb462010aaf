/*
 * Sends one HTTP request built from the stored method, URL and parameters, then passes the parsed
 * response to the callback if one is set. The request is sent on whichever thread runs this
 * Runnable, with a 20-second timeout and an OAuth Authorization header. On a non-error response, a
 * nickname found under result.nickname is written to the shared cache before onSuccess is called.
 */
package com.dornero.android.joint.api;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.OAuthFactory;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class NicknameRequest implements Runnable {
	
	final PluginBridge owner;
	final String method;
	final String url;
	final HashMap params;
	final ResponseCallback callback;

	NicknameRequest(PluginBridge bridge, String requestMethod, String requestUrl, HashMap requestParams, ResponseCallback requestCallback) {
		owner = bridge;
		method = requestMethod;
		url = requestUrl;
		params = requestParams;
		callback = requestCallback;
	}

	public final void run() {
		Object obj;
		String fullUrl;
		HttpRequest.Builder builder;

		builder = new HttpRequest.Builder();
		builder.method(method);
		// relative paths are resolved against the feed server
		if (!url.startsWith("http")) {
			// For example, "user/nick" becomes the feed base followed by "user/nick", while any
			// value starting with "http", "https" included, is used unchanged.
			fullUrl = (new StringBuilder()).append(SkynetConfig.SKYNET_FEED_URL)
					.append(url).toString();
		} else {
			fullUrl = url;
		} 
		builder.url(fullUrl);
		builder.params(params);
		builder.timeout(20000L);
		// The header is signed over the final URL, so it has to be built after the relative-path
		// resolution above.
		builder.header("Authorization", OAuthFactory.buildAuthorization(method, fullUrl));

		HttpResponse response = builder.build().send(HttpRequest.getClient());

		// parseObject yields either a ServerError or the success value, which is read below as
		// JSON through its toString.
		obj = (new ResponseWrapper(response)).parseObject(null);

		if (obj instanceof ServerError) {
			if (callback != null) {
				callback.onError((ServerError) obj);
			}
		} else if (callback != null) {
			JSONObject json;
			try {
				json = new JSONObject(obj.toString());
				json = json.getJSONObject("result");
				String nickname = json.getString("nickname");
				SkynetCache.get().put("nick_name", nickname);
				SkynetCache.get().commit();
			} catch (JSONException e) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d("ApiPlugin", "====no nickname=====");
				}
			}
			callback.onSuccess(obj);
		}
	}
}
