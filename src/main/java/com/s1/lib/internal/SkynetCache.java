package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.s1.lib.util.DeviceUtils;
import com.s1.lib.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's run-time values (consumer key and secret, the game's settings, login state), kept in
 * memory and written to the preferences file {@link #PREFS_NAME} on commit; the shipped settings
 * come from {@link ChannelConfigStore}.
 */
public final class SkynetCache {

	static final String PREFS_NAME = "skynet_cache";

	private static SkynetCache instance;

	private final Context appContext;
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private Activity currentActivity;

	private SkynetCache(Context appContext) {
		this.appContext = appContext;
	}

	/** The cache made by {@link #get(Context)}. */
	public static SkynetCache get() {
		// Null until get(Context) has run once; the request signer checks for that.
		return instance;
	}

	public static synchronized SkynetCache get(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context replaces the cache and drops any values not yet
		// committed.
		if (instance == null || instance.appContext != app) {
			instance = new SkynetCache(app);
		}
		return instance;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	/** The value put under the key, else the one last committed. */
	public synchronized Object get(String key) {
		// containsKey, not a null check, so a key put with null stays null and hides the committed
		// value.
		if (values.containsKey(key)) {
			return values.get(key);
		}
		// A miss is read from the preferences but is not copied into memory.
		return prefs().getAll().get(key);
	}

	/** Writes the text and number values to the preferences file. */
	public synchronized void commit() {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			// Only these types are written. Anything else, null included, stays in memory only.
			if (v instanceof String) {
				editor.putString(e.getKey(), (String) v);
			} else if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				editor.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), (Float) v);
			}
		}
		// commit writes to disk before returning.
		editor.commit();
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** A shipped setting. */
	public String getConfig(String key) {
		// Shipped settings come from the asset, never from values put here.
		return ChannelConfigStore.getInstance(appContext).getConfig(key);
	}

	public String getChannelId() {
		return getConfig("channel_id");
	}

	public String getSdkVersion() {
		return getConfig("sdk_version");
	}

	public String getConsumerKey() {
		// A value under this key that is not a String throws ClassCastException.
		return (String) get("consumer_key");
	}

	public String getConsumerSecret() {
		return (String) get("consumer_secret");
	}

	public Context getApplicationContext() {
		return appContext;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public String getOldUDID() {
		return NetworkUtils.getUdid(appContext);
	}

	public String getNewUDID() {
		return DeviceUtils.getNudid(appContext);
	}

	/** Finishes the current activity and ends the process. */
	public void destroyActivitiesAndExit(int code) {
		if (currentActivity != null) {
			currentActivity.finish();
			currentActivity = null;
		}
		// The process is killed right after finish, so the activity's later callbacks may not run.
		Process.killProcess(Process.myPid());
	}
}
