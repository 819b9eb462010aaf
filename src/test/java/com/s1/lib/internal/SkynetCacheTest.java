/*
 * Checks, under Robolectric, three things. SkynetCache and ChannelConfigStore return the settings
 * shipped with the app. A value put on the cache and committed is read back through the shared
 * instance and lands in the SharedPreferences file PREFS_NAME. ResourceLoader returns plugin
 * strings after loading "skynet/impl".
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped settings, the run-time cache and the plugin resources the SDK reads. */
@RunWith(RobolectricTestRunner.class)
public class SkynetCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void givesTheShippedSettingsAndKeepsCommittedValues() {
		SkynetCache cache = SkynetCache.get(context);

		// The no-argument get() is only called after get(context), and the committed value below
		// is read through it.
		assertEquals("10001", SkynetCache.get().getChannelId());
		assertEquals("1001", cache.getConfig("sj_appId"));
		assertEquals("2", ChannelConfigStore.getInstance(context).getConfig("game_type"));

		cache.put("consumer_key", "key-1");
		cache.commit();
		assertEquals("key-1", SkynetCache.get().getConsumerKey());
		assertEquals("key-1", context.getSharedPreferences(SkynetCache.PREFS_NAME, Context.MODE_PRIVATE)
				.getString("consumer_key", null));
	}

	@Test
	public void resourceLoaderGivesThePluginStrings() {
		ResourceLoader loader = new ResourceLoader(context);
		loader.load("skynet/impl");

		assertEquals("Download", loader.getString("DOWNLOAD"));
		assertEquals("Update download failed", loader.getString("update_failed"));
	}
}
