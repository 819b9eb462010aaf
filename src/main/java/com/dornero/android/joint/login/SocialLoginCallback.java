/*
 * Finishes a login once the account request answers. On success it builds the result JSON with
 * extra info, game id, open id and session id, logs the previous player out of the dlog plugin if
 * a different player is logging in, records the new ids in sessionData, the config store and the
 * shared cache, then notifies every OnLoginListener plugin on the main looper. Finally it hides
 * the progress dialog and reports OK, or SHIFT, to the caller. On error it only passes the
 * ServerError to the handler given at construction.
 */
package com.dornero.android.joint.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.JsonObject;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.OnLoginListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.util.BasicConfigStore;
import com.dornero.android.joint.bean.SocialLoginId;

import java.util.Iterator;
import java.util.List;

final class SocialLoginCallback implements ResponseCallback {
	final LoginManager owner;
	final PluginResultHandler handler;

	SocialLoginCallback(LoginManager loginManager, PluginResultHandler prh) {
		owner = loginManager;
		handler = prh;
	}

	public final void onSuccess(Object result) {
		SocialLoginId loginId;
		PluginResult pluginResult;
		String playerId;

		// The result must be a SocialLoginId; the account, with its game and player, must already
		// be loaded or the lookups below throw.
		loginId = (SocialLoginId) result;
		JsonObject json = new JsonObject();
		// A null extra becomes "", so extra_info is always present in the result.
		if (owner.extraInfo == null) {
			json.addProperty("extra_info", "");
		} else {
			json.addProperty("extra_info", owner.extraInfo);
		}
		json.addProperty("game_id",
				owner.sessionManager.getAccount().game.id);
		json.addProperty("open_id", loginId.openid);
		json.addProperty("session_id", loginId.sessionid);
		// Echoes SHIFT when that was the login UI's status, and otherwise reports OK.
		if (owner.lastStatus == PluginResult.Status.SHIFT.ordinal()) {
			pluginResult = new PluginResult(PluginResult.Status.SHIFT,
					json);
		} else {
			pluginResult = new PluginResult(PluginResult.Status.OK, json);
		}

		playerId = owner.sessionManager.getAccount().player.id;
		String openId = loginId.openid;
		String gameId = owner.sessionManager.getAccount().game.id;

		// log out the previous player from dlog when a different player logs in
		String saved_uid = (String) owner.sessionData.get("player_id");
		if (!TextUtils.isEmpty(saved_uid) && !saved_uid.equals(playerId)) {
			String saved_openid = (String) owner.sessionData
					.get("open_id");
			String saved_gid = (String) owner.sessionData
					.get("game_id");
			PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogout",
					new Class[] { String.class, String.class, String.class },
					new Object[] { saved_uid, saved_openid, saved_gid });
		}
		// sessionData is replaced, not merged, so it only ever holds the ids of the player just
		// logged in.
		owner.sessionData.clear();
		owner.sessionData.put("player_id", playerId);
		owner.sessionData.put("open_id", openId);
		owner.sessionData.put("game_id", gameId);
		// The game id is also persisted in the basic config store, replacing any earlier value.
		BasicConfigStore.remove("sdk_manager_talvetro_joint_game_id");
		BasicConfigStore.setString("sdk_manager_talvetro_joint_game_id", gameId);
		PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogin",
				new Class[] { String.class, String.class, String.class },
				new Object[] { playerId, openId, gameId });
		try {
			// The player id must be numeric: "12345" starts a session as 12345, while a
			// non-numeric id throws and the event is skipped.
			CalbeDexAPI.onSessionStartEvent(Integer.valueOf(owner.sessionManager.getAccount().player.id));
		} catch (Exception e) {
		}

		// The ids are stored in the shared cache for other SDK code to read.
		SkynetCache.get().put(
				"userid",
				owner.sessionManager.getAccount().player.id);
		SkynetCache.get().put(
				"gameid",
				owner.sessionManager.getAccount().game.id);
		SkynetCache.get().put(
				"openid",
				loginId.openid);

		List<PluginInterface> plugins = PluginManager.getDefault(null)
				.findAllPlugins(OnLoginListener.class);
		Iterator<PluginInterface> it = plugins.iterator();
		while (it.hasNext()) {
			PluginInterface plugin = it.next();
			if (plugin instanceof OnLoginListener) {
				// Each listener runs later on the main thread, not inside this callback.
				new Handler(Looper.getMainLooper())
						.post(new LoginListenerNotifier(owner, plugin));
			}
		}

		// The dialog is hidden before the caller's handler runs.
		if (owner.progress != null) {
			owner.progress.hide();
		}
		if (owner.resultHandler != null) {
			owner.resultHandler.onHandlePluginResult(pluginResult);
		}
	}

	public final void onError(ServerError error) {
		Log.e("LoginChoose", (new StringBuilder()).append("login:")
				.append(error).toString());
		// Goes to the handler supplied by the caller: LoginManager's handler falls back to a new
		// authorization, while OauthCallback's shows a toast and reports STATE_ERROR.
		handler.onHandlePluginResult(new PluginResult(
				PluginResult.Status.ERROR, error));
	}
}
