/*
 * Holds the login session's token state and account, and starts the account and open-session
 * requests. saveToken writes the token pair to LoginPrefs and the shared cache; setReady tracks in
 * memory whether a usable token exists. Both requests run asynchronously and report through a
 * ResponseCallback.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.bean.SocialLoginId;

import java.util.HashMap;

public final class SessionManager {

	/**
	 * In memory only; saveToken separately sets is_token_ready in the shared cache.
	 */
	private boolean ready;
	LoginPrefs store;
	Account account;

	SessionManager(Context context) {
		store = new LoginPrefs(context);
	}

	public final void requestAccount(boolean refresh, boolean verify,
			String extra, ResponseCallback callback) {
		// Returns at once; AccountLoginTask runs on the shared HTTP executor and reports to
		// callback.
		HttpRequest.getExecutor().execute(new AccountLoginTask(this, true, false,
				callback, extra));
	}

	final Account getAccount() {
		return account;
	}

	public final void saveToken(String token, String tokenSecret) {
		store.saveCredentials(token, tokenSecret);
		SkynetCache cache = SkynetCache.get();
		cache.put("access_token", token);
		cache.put("token_secret", tokenSecret);
		cache.put("is_token_ready", true);
		// commit makes the cached token and secret durable together.
		cache.commit();
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final boolean isReady() {
		return ready;
	}

	public static void requestOpenSession(String playerId, String extra,
			ResponseCallback callback) {
		HashMap params = new HashMap();
		params.put("player_id", playerId);
		// Extra info is sent only when non-empty; for null or "" only player_id is posted.
		if (!TextUtils.isEmpty(extra)) {
			params.put("extraInfo", extra);
		}
		// The response is read into a SocialLoginId and handed to callback.
		HttpRequest.send("POST",
				"account/openid_sessionid", params,
				4353, SocialLoginId.class, callback);
	}
}
