/*
 * Loads a plugin's texts into a map when load is called and opens its images on demand. load must
 * run first, because getDrawable builds its path from the folder that load saved. A missing or bad
 * strings file is logged and leaves the map empty, and a missing image gives null.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.s1.lib.util.IoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A plugin's resources in an asset folder: its texts in the JSON file "strings", its images as
 * "&lt;id&gt;.png".
 */
public class ResourceLoader {

	private static final String TAG = "ResourceLoader";

	private final Context context;
	private final HashMap<String, String> strings = new HashMap<String, String>();
	private String assetDir;

	public ResourceLoader(Context context) {
		this.context = context;
	}

	public void load(String assetDir) {
		// The folder is saved before parsing, so images still resolve even if the strings file
		// fails.
		this.assetDir = assetDir;
		try {
			JSONObject json = new JSONObject(IoUtils.readString(context.getAssets().open(assetDir + "/strings")));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns any JSON value into text. Repeated loads add to the same map,
				// and a later key overwrites an earlier one.
				strings.put(key, json.getString(key));
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read the strings of " + assetDir, e);
		}
	}

	public String getString(String id) {
		return strings.get(id);
	}

	public Drawable getDrawable(String id) {
		try {
			InputStream in = context.getAssets().open(assetDir + "/" + id + ".png");
			try {
				return Drawable.createFromStream(in, id);
			} finally {
				// The stream is closed in finally, so it is released whether decoding succeeds or
				// throws.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
