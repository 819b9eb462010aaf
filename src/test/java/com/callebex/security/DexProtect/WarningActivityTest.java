/*
 * Runs the GameGuard package's shared warning-screen check on this package's WarningActivity,
 * passing 4000 ms as the time.
 */
package com.callebex.security.DexProtect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DexProtect warning screen, same rule, 4 s. */
@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	@Test
	public void showsToastAndClosesItself() throws Exception {
		com.callebex.security.GameGuard.WarningActivityTest.showsToastAndClosesItself(WarningActivity.class, 4000);
	}
}
