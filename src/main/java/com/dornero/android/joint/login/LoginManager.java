/*
 * Drives the SDK login flow as a shared singleton. login or loginWithExtra stores the caller's
 * Activity, handler and extra info, then opens the bridge's login UI, whose result arrives in
 * internalHandler. On OK or SHIFT it first retries a token saved in AccountStore for the SNS id,
 * and otherwise requests new OAuth ids through OauthCallback; both paths continue in
 * SocialLoginCallback, which reports success to the caller. Failures reach the caller as ERROR
 * results that carry a STATE_ code and are posted through ErrorResultTask.
 */
package com.dornero.android.joint.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.OnLoginListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.util.BasicConfigStore;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.api.PluginBridge;
import com.dornero.android.joint.bean.Account;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LoginManager {

	/**
	 * Codes sent to the caller in ERROR results; internalHandler maps status WAIT to
	 * STATE_WAITING, ERROR to STATE_ERROR and any other non-success status to STATE_FAILED.
	 */
	public static final int STATE_FAILED = 1;
	public static final int STATE_CANCELLED = 2;
	public static final int STATE_WAITING = 3;
	public static final int STATE_ERROR = 5;

	/**
	 * Keys of sessionData, also accepted by getSessionValue.
	 */
	private static final String PLAYER_ID_KEY = "player_id";
	private static final String GAME_ID_KEY = "game_id";
	private static final String OPEN_ID_KEY = "open_id";

	/**
	 * Per-login state set by login and loginWithExtra and read later by OauthCallback,
	 * SocialLoginCallback and ErrorResultTask; each new login call replaces it.
	 */
	Activity activity;
	String extraInfo;
	PluginResultHandler resultHandler;

	LoginProgress progress;

	SessionManager sessionManager;
	/**
	 * Ids of the last player that logged in, written by SocialLoginCallback so that a different
	 * player logging in next first logs the old one out.
	 */
	Map<String, Object> sessionData;

	/**
	 * Ordinal of the last status from the login UI; SocialLoginCallback compares it with SHIFT to
	 * report SHIFT instead of OK.
	 */
	int lastStatus;

	/**
	 * volatile lets threads that skip the lock in getInstance see a fully built instance.
	 */
	private static volatile LoginManager instance = null; 
	private static byte[] LOCK = new byte[0];
	private final String TAG = "LoginChoose";

	/**
	 * The null check is made again under the lock, so two threads racing here share one instance.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The session manager gets the application context from the shared cache rather than a login
	 * Activity.
	 */
	public LoginManager() {
		sessionData = new HashMap<String, Object>();
		sessionManager = new SessionManager(SkynetCache.get()
				.getApplicationContext());
		
	}

	/**
	 * Receives the login UI's result. For example, OK with a message whose SNS info has an "id"
	 * that AccountStore knows leads to loginWithToken; with no saved entry, or if that token login
	 * fails with ERROR, requestAuth runs instead.
	 */
	private PluginResultHandler internalHandler = new PluginResultHandler() {
		
		@Override
		public void onHandlePluginResult(PluginResult res) {
			Log.d(TAG, "LoginPrh->res.getStatus():" + res.getStatus());
			// Recorded before any request starts, because SocialLoginCallback reads it when the
			// account request finishes.
			lastStatus = res.getStatus().ordinal();
			if (res.getStatus() == Status.OK || res.getStatus() == Status.SHIFT) {
				progress.show();
				final String msg = res.getMessage();
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d(TAG, "msg:" + msg);
				}
				
				PluginBridge.getInstance().setSnsLoginInfo(msg);
				Map<String, String> data = PluginBridge.getInstance().getSnsLoginInfo();
				if(data != null && data.containsKey("id")){
				    // reuse a token saved for this SNS account, fall back to a new auth on failure
				    Map<String, String> accountInfo = AccountStore.getInstance(activity).loadAccount(data.get("id"));
				    if(accountInfo != null){
				        String token = accountInfo.get("token");
				        String secret = accountInfo.get("secret");
				        // This handler only sees failures, since SocialLoginCallback reports
				        // success straight to resultHandler; an ERROR here falls back to a new
				        // authorization.
				        loginWithToken(token, secret, new PluginResultHandler(){

                            @Override
                            public void onHandlePluginResult(PluginResult result) {
                                if (result.getStatus() == Status.ERROR) {
                                    requestAuth(msg);
                                }
                            }});
				    }else{
				        requestAuth(msg);
				    }
				}else{
				    requestAuth(msg);
				}
			} else if (res.getStatus() == Status.WAIT) {
				// Readiness is cleared before STATE_WAITING is reported, so isTokenReady returns
				// false while waiting.
				sessionManager.setReady(false);
				showError(STATE_WAITING);
			} else if (res.getStatus() == Status.ERROR) {
				showError(STATE_ERROR);
			} else {
				showError(STATE_FAILED);
			}
		}
	};
	
	/**
	 * Asks the bridge for new OAuth ids; OauthCallback then saves them and continues the login.
	 */
	private void requestAuth(final String msg){
	    
		OauthCallback oauthcallback = new OauthCallback(this);
		PluginBridge.getInstance().requestIdsOauth(oauthcallback);
	}
	
	/**
	 * The token is stored and marked ready before the account request, and the request runs on the
	 * HTTP executor, so this returns at once; callback only hears about failures.
	 */
	private void loginWithToken(String token, String secret,
            final PluginResultHandler callback) {
        sessionManager.saveToken(token, secret);
        sessionManager.setReady(true);
        sessionManager.requestAccount(true, false, extraInfo,
                new SocialLoginCallback(this, callback));
    }

	/**
	 * Starts a login through the bridge's account-switch UI with no extra info; the result arrives
	 * in internalHandler.
	 */
	public final void login(Activity activity, PluginResultHandler callback) {
		extraInfo = "";
		resultHandler = callback;
		this.activity = activity;
		progress = new LoginProgress(activity);

		PluginBridge.getInstance().changeAccount(activity, internalHandler);
	}

	/**
	 * Like login, but opens the login view, and the extra string is sent with the account request
	 * and echoed back as extra_info in the success result.
	 */
	public final void loginWithExtra(Activity activity, String extra,
			PluginResultHandler callback) {
		extraInfo = extra;
		resultHandler = callback;
		this.activity = activity;
		progress = new LoginProgress(activity);
		PluginBridge.getInstance().showLoginView(activity, null,
				internalHandler);
	}

	/**
	 * Null until an account request has filled the session's account.
	 */
	public final Account getAccount() {
		return sessionManager.getAccount();
	}

	public final boolean isTokenReady() {
		return sessionManager.isReady();
	}

	public final void setTokenReady(boolean ready) {
		sessionManager.setReady(ready);
	}

	/**
	 * Posted through JointManager rather than run here, so the dialog hiding and the caller's
	 * handler run wherever JointManager runs its posts.
	 */
	private void showError(int state) {
		JointManager.getInstance().post(new ErrorResultTask(this, state));
	}

	private void recordSession(String playerId, String openId, String gameId) {
		String saved_uid = (String) sessionData.get(PLAYER_ID_KEY);
		if (!TextUtils.isEmpty(saved_uid) && !saved_uid.equals(playerId)) {
			String saved_openid = (String) sessionData.get(OPEN_ID_KEY);
			String saved_gid = (String) sessionData.get(GAME_ID_KEY);
			logoutDlog(saved_uid, saved_openid, saved_gid);
		}
		sessionData.clear();
		sessionData.put(PLAYER_ID_KEY, playerId);
		sessionData.put(OPEN_ID_KEY, openId);
		sessionData.put(GAME_ID_KEY, gameId);
		
		BasicConfigStore.remove("sdk_manager_talvetro_joint_game_id");
		BasicConfigStore.setString("sdk_manager_talvetro_joint_game_id", gameId);
		loginDlog(playerId, openId, gameId);
	}

	private static void logoutDlog(String playerId, String openId, String gameId) {
		PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogout",
				new Class[] { String.class, String.class, String.class },
				new Object[] { playerId, openId, gameId });
	}

	private static void loginDlog(String playerId, String openId, String gameId) {
		PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogin",
				new Class[] { String.class, String.class, String.class },
				new Object[] { playerId, openId, gameId });
	}

	

	/**
	 * Player and game ids come from the current account, and the open id from sessionData. An
	 * unknown key or missing data returns null; key must not be null.
	 */
	public final Object getSessionValue(String key) {
		if (key.equals(PLAYER_ID_KEY)) {
			if (sessionManager != null && sessionManager.getAccount() != null
					&& sessionManager.getAccount().player != null) {
				return sessionManager.getAccount().player.id;
			}
		} else if (key.equals(GAME_ID_KEY)) {
			if (sessionManager != null && sessionManager.getAccount() != null
					&& sessionManager.getAccount().game != null) {
				return sessionManager.getAccount().game.id;
			}
		} else if (key.equals(OPEN_ID_KEY)) {
			if (sessionData != null) {
				return sessionData.get(OPEN_ID_KEY);
			}
		}
		return null;
	}

	private void notifyLoginListeners() {
		List<PluginInterface> plugins = PluginManager.getDefault(null)
				.findAllPlugins(OnLoginListener.class);
		Iterator<PluginInterface> it = plugins.iterator();
		while (it.hasNext()) {
			PluginInterface plugin = it.next();
			if (plugin instanceof OnLoginListener) {
				new Handler(Looper.getMainLooper())
						.post(new LoginListenerNotifier(this, plugin));
			}
		}
	}
}
