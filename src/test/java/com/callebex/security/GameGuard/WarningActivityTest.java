/*
 * Checks, under Robolectric, that an activity dims what lies behind it, shows a toast whose text
 * is its package name, and finishes itself no sooner than a given delay. The static helper takes
 * the activity class and the delay, so the test only fixes WarningActivity at 3800 ms.
 */
package com.callebex.security.GameGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The warning screen dims, shows its toast (texts hidden: only the package stays) and closes after 3.8 s. */
@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	/**
	 * The clock starts before the activity is built, so setup time counts toward the delay. The
	 * loop idles the main looper every 50 ms until the activity finishes, giving up 5000 ms past
	 * the delay (about 8800 ms for 3800). The last check fails an activity that finished too
	 * early.
	 */
	public static void showsToastAndClosesItself(Class<? extends Activity> type, long delayMs) throws Exception {
		long start = System.currentTimeMillis();
		Activity activity = Robolectric.buildActivity(type).setup().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertEquals(activity.getPackageName(), ShadowToast.getTextOfLatestToast());
		long end = System.currentTimeMillis() + delayMs + 5000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= delayMs);
	}

	@Test
	public void showsToastAndClosesItself() throws Exception {
		showsToastAndClosesItself(WarningActivity.class, 3800);
	}
}
