/*
 * Checks that BasicConfigStore's static accessors, once init has the application context, return
 * what was written, and that a removed key reads back as null.
 */
package com.s1.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicConfigStoreTest {

	@Test
	public void readsWhatItWroteAfterInit() {
		// Every set and get below runs only after init.
		BasicConfigStore.init(RuntimeEnvironment.getApplication());
		BasicConfigStore.setString("sdk_manager_talvetro_joint_game_id", "42");
		BasicConfigStore.setBoolean("flag", true);

		assertEquals("42", BasicConfigStore.getString("sdk_manager_talvetro_joint_game_id"));
		assertTrue(BasicConfigStore.getBoolean("flag"));
		BasicConfigStore.remove("sdk_manager_talvetro_joint_game_id");
		assertNull(BasicConfigStore.getString("sdk_manager_talvetro_joint_game_id"));
	}
}
