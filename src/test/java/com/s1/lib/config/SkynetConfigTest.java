/*
 * Checks that SkynetConfig.checkConfig takes its server mode and feed and payment URLs from
 * server_config.data in the app's files directory, where the file is stored encrypted with
 * DesCipher under the key "initconfig".
 */
package com.s1.lib.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkynetConfigTest {

	@Test
	public void serverModeComesFromTheSavedInitConfig() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File saved = new File(context.getFilesDir(), "server_config.data");

		// With no saved file the code expects mode 1 and the in1 feed address; writing pf 2 then
		// switches to mode 2 and the sb1 addresses.
		SkynetConfig.checkConfig(context);
		assertEquals(1, SkynetConfig.CURRENT_MODE);
		assertEquals("https://in1.feed.gamecloud.example:443/", SkynetConfig.SKYNET_FEED_URL);

		IoUtils.write(saved, new DesCipher("initconfig").encrypt("{\"pf\":2,\"fake\":false}").getBytes());
		SkynetConfig.checkConfig(context);
		assertEquals(2, SkynetConfig.CURRENT_MODE);
		assertEquals("http://sb1.feed.gamecloud.example/", SkynetConfig.SKYNET_FEED_URL);
		assertEquals("http://sb1.pay.gamecloud.example/", SkynetConfig.SKYNET_PAYMENT_URL);
	}
}
