/*
 * Reads the JSON object in the app asset skynet/jo/cfg once, in the constructor, copies its
 * top-level keys into a map, and returns those values as strings to JointManager.getConfig.
 */
package com.dornero.android.joint;

import android.content.Context;

import com.s1.lib.util.IoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ConfigReader
{
	private String configPath;
	private Map<String, Object> configMap;
	
	public ConfigReader(Context mContext)
	{
		configPath = "skynet/jo/cfg";
		configMap = new HashMap<String, Object>();
		loadConfig(mContext);
	}
	
	private void loadConfig(Context mContext)
	{
		try
		{
			String text = IoUtils.readString(mContext.getAssets().open(configPath));
			JSONObject json = new JSONObject(text);
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext())
			{
				String key = iterator.next();
				configMap.put(key, json.get(key));
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			// A missing asset or malformed JSON makes the constructor throw, so a reader never
			// exists without a loaded map.
			throw new RuntimeException();
		}
	}
	
	private Object getRaw(String key)
	{
		return configMap.get(key);
	}

	public final String getString(String key)
	{
		// A missing key yields the string "null", not null, and numbers come back as text, e.g. 3
		// becomes "3".
		return String.valueOf(configMap.get(key));
	}
}
