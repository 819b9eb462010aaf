/*
 * Static entry points that forward game session events to CalbeDexV2API: SDK init, resume and
 * pause, and player login, logout and register. initDlogSdk also starts a ForegroundMonitor
 * thread, which calls onPlayerLogin and onPlayerLogout as the app enters and leaves the
 * foreground. onExit stops that thread. The Context-based login and logout methods read userid,
 * openid and gameid from SkynetCache. The PlayerLogin, PlayerLogout and PlayerRegister methods
 * take these three values as arguments.
 */
package com.talvetro.plugin.dlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.RequestVo;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;

/**
 * Static facade over CalbeDexV2API. Every entry point first checks isEnable, so the app still runs
 * when that library is missing.
 */
public class DlogPlugin extends Plugin {
	private final static String logTag = DlogPlugin.class.getSimpleName();
	/**
	 * Null until initDlogSdk runs, so onExit called before init does nothing.
	 */
	private static ForegroundMonitor monitor;

	/**
	 * 使用 dlog plugin
	 * @param context
	 * @param gameid
	 * @param appKey
	 * @param channelId
	 * @param deviceId
	 * @param sdkVersion
	 */
	public static void initDlogSdk(Context context, String gameid, String appKey, String channelId, String deviceId, String sdkVersion) {
		if (isEnable()) {
            if (SkynetConfig.DEBUG_VERSION)
                Log.d(logTag, "init");
    		// A null or empty sdkVersion falls back to "4.0" before it is passed to initApi.
    		if (TextUtils.isEmpty(sdkVersion))
    			sdkVersion = "4.0";
    		// If initApi throws, the failure is only logged and the foreground monitor below still
    		// starts.
    		try {
    			CalbeDexV2API.initApi(context, gameid, appKey, channelId, deviceId, sdkVersion);
    		} catch (Exception e) {
                if (SkynetConfig.DEBUG_VERSION)
                    Log.e(logTag, "dlog init failed!");
    			e.printStackTrace();
    		}
    		// The monitor polls on its own thread. It only loops if the GET_TASKS permission was
    		// granted when it was constructed.
    		monitor = new ForegroundMonitor(context);
    		new Thread(monitor).start();
    	}
	}

	/**
	 * 只能成对使用
	 * @param context
	 */
	public static void onResume(Context context) {
		if (isEnable()) {
			CalbeDexV2API.onResume(context);
		}
	}

	/**
	 * 只能成对使用
	 * @param context
	 */
	public static void onPause(Context context) {
		if (isEnable()) {
			CalbeDexV2API.onPause(context);
		}
	}

	/**
	 * 登录成功以后调用
	 */
	public static void onPlayerLogin(Context context) {
		if (isEnable()) {
			try {
				// Each value is cast to String, so a non-String cache entry throws
				// ClassCastException, which the catch below swallows along with any API failure.
				String userid = (String)SkynetCache.get().get("userid");
				String openid = (String)SkynetCache.get().get("openid");
				String gameId = (String)SkynetCache.get().get("gameid");
				// No login is sent without a user id. A null or empty openid or gameid is still
				// passed on.
				if (!TextUtils.isEmpty(userid)) {
					RequestVo rvo = new RequestVo();
					rvo.setvUsersid(userid);
					rvo.setvOpenId(openid);
					rvo.setvGameId(gameId);
					CalbeDexV2API.PlayerLogin(rvo);
				} else {
					if (SkynetConfig.DEBUG_VERSION)
		                Log.d("SkynetDlog", "onPlayerLogin user id is null!");
				}
			} catch (Throwable t) {
				if (SkynetConfig.DEBUG_VERSION)
	                Log.e("SkynetDlog", "onPlayerLogin error:" + t.getMessage());
			}
		}
	}

	/**
	 * 登出or退出游戏的时候调用
	 */
	public static void onPlayerLogout(Context context) {
		if (isEnable()) {
			try {
				String userid = (String)SkynetCache.get().get("userid");
				String openid = (String)SkynetCache.get().get("openid");
				String gameId = (String)SkynetCache.get().get("gameid");
				// Same rule as in onPlayerLogin: a logout is sent only when userid is non-empty.
				if (!TextUtils.isEmpty(userid)) {
					RequestVo rvo = new RequestVo();
					rvo.setvUsersid(userid);
					rvo.setvOpenId(openid);
					rvo.setvGameId(gameId);
					CalbeDexV2API.PlayerLogout(rvo);	
				} else {
					if (SkynetConfig.DEBUG_VERSION)
		                Log.d("SkynetDlog", "user id is null!");
				}
			} catch (Throwable t) {
				if (SkynetConfig.DEBUG_VERSION)
	                Log.e("SkynetDlog", "onPlayerLogout error " + t.getMessage());
			}
		}
	}

	/**
	 * 游戏主界面退出
	 */
	public static void onExit() {
		if (isEnable()) {
			// Stopping the monitor also sends a final logout if the monitor last saw the app in
			// the foreground.
			if (monitor != null) {
				monitor.stop();
			}
		}
	}

	private static boolean isEnable() {
		boolean found = false;
		try {
			// Passing false loads the class without running its static initializer. Any Throwable,
			// such as NoClassDefFoundError, makes the plugin count as disabled. The lookup runs
			// again on every call.
			Class<?> clazz = Class.forName("com.calbedex.v2.CalbeDexV2API", false, DlogPlugin.class.getClassLoader());
			if (clazz != null)
				found = true;
		} catch (Throwable ex) {
			if (SkynetConfig.DEBUG_VERSION)
                Log.e(logTag, "dlog jar is no found!");
			found = false;
		}
		return found;
	}

	/**
	 * Left empty: all setup happens in initDlogSdk.
	 */
	@Override
	protected void onInitialize(Context context) {

	}

	/**
	 * 如果已经使用了 initDlogSdk 来初始化的 dlog sdk , 那么不要使用这个方法来登录
	 * @param playerId
	 * @param openId
	 * @param gameId
	 */
	public static void PlayerLogin(String playerId, String openId, String gameId) {
		// Unlike onPlayerLogin, this method does not check the arguments for empty values and does
		// not catch exceptions from the API.
		if (isEnable()) {
			RequestVo rvo = new RequestVo();
			rvo.setvUsersid(playerId);
			rvo.setvOpenId(openId);
			rvo.setvGameId(gameId);
			CalbeDexV2API.PlayerLogin(rvo);	
		}
	}

	/**
	 * 如果已经使用了 initDlogSdk 来初始化的 dlog sdk , 那么不要使用这个方法来登出
	 * @param playerId
	 * @param openId
	 * @param gameId
	 */
	public static void PlayerLogout(String playerId, String openId, String gameId) {
		if (isEnable()) {
			RequestVo rvo = new RequestVo();
			rvo.setvUsersid(playerId);
			rvo.setvOpenId(openId);
			rvo.setvGameId(gameId);
			CalbeDexV2API.PlayerLogout(rvo);	
		}
	}
	
	/**
	 * Builds the same RequestVo as PlayerLogin but sends it to PlayerRegister.
	 */
	public static void PlayerRegister(String playerId, String openId, String gameId) 
	{
		if (isEnable()) {
			RequestVo rvo = new RequestVo();
			rvo.setvUsersid(playerId);
			rvo.setvOpenId(openId);
			rvo.setvGameId(gameId);
			CalbeDexV2API.PlayerRegister(rvo);
		}
	}
}
