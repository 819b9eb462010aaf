package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import com.s1.lib.util.IoUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The game and channel settings shipped with the app as the JSON asset {@link #CONFIG_ASSET}
 * (channel id, game type, versions, channel app keys).
 */
public final class ChannelConfigStore {

	private static final String TAG = "ChannelConfigStore";
	static final String CONFIG_ASSET = "skynet/config";

	private static ChannelConfigStore instance;

	private final Context appContext;
	private final HashMap<String, String> values = new HashMap<String, String>();

	private ChannelConfigStore(Context appContext) {
		this.appContext = appContext;
		try {
			// A missing or malformed asset is logged and leaves the store empty, so every
			// getConfig returns null.
			JSONObject json = new JSONObject(IoUtils.readString(appContext.getAssets().open(CONFIG_ASSET)));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns numbers and booleans into their text.
				values.put(key, json.getString(key));
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + CONFIG_ASSET, e);
		}
	}

	public static synchronized ChannelConfigStore getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context makes a new instance, which re-reads the asset.
		if (instance == null || instance.appContext != app) {
			instance = new ChannelConfigStore(app);
		}
		return instance;
	}

	/** The value of a setting, or null when it is not set. */
	public String getConfig(String key) {
		return values.get(key);
	}
}
