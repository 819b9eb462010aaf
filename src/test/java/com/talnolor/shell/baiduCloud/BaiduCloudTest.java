/*
 * Drives the shell's static BaiduPush, BaiduShare and BaiduStatistics wrappers with a
 * Robolectric-built BaseActivity. Effects are checked through the Frontia service singletons and
 * GardeniaHelper.shareCallbacks. Each share answer reaches the bridge as {handler, result}, and
 * the assertions fix the result codes: 1 for success, 2 for failure, 0 for cancel.
 */
package com.talnolor.shell.baiduCloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.GardeniaHelper;

/** The shell's push, share and statistics wrappers over Frontia, driven with the shell's activity. */
@RunWith(RobolectricTestRunner.class)
public class BaiduCloudTest {
	private BaseActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// shareCallbacks is a static list, so it is emptied before each test to make the counted
		// answers that test's own.
		GardeniaHelper.shareCallbacks.clear();
	}

	@Test
	public void pushStartsKeepsTheTagsLeftAndStops() {
		BaiduPush.init(activity);
		BaiduPush.startPush();
		assertTrue(BaiduPush.isPushWorking());

		// setTags takes one comma-separated string, which reaches Frontia as the tags a and b;
		// removing a leaves only b.
		BaiduPush.setTags("a,b");
		BaiduPush.removeTags(Arrays.asList("a"));
		assertEquals(Arrays.asList("b"), Frontia.getPush().getTags());

		BaiduPush.stopPush();
		assertFalse(BaiduPush.isPushWorking());
	}

	@Test
	public void shareToOnePlatformAnswersTheBridgeOkOnlineAndFailOffline() {
		BaiduShare.init(activity);
		BaiduShare.setClientId("WEIXIN", "app-key");
		// Robolectric starts with an active connection, so this share succeeds and answers {7, 1}.
		BaiduShare.share("WEIXIN", false, "title", "text", "http://game.example/", null, 7);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the next share fails and answers {8, 2}.
		shadowOf(cm).setActiveNetworkInfo(null);
		BaiduShare.share("QQFRIEND", true, "title", null, null, "http://game.example/a.png", 8);

		assertEquals(2, GardeniaHelper.shareCallbacks.size());
		assertArrayEquals(new int[] { 7, 1 }, GardeniaHelper.shareCallbacks.get(0));
		assertArrayEquals(new int[] { 8, 2 }, GardeniaHelper.shareCallbacks.get(1));
	}

	@Test
	public void shareMenuAnswersOkForAPickedPlatformAndCancelWhenDismissed() {
		BaiduShare.init(activity);
		BaiduShare.showShareMenu("title", "text", null, null, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		BaiduShare.showShareMenu("title", "text", null, null, 4);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// The cancel answer comes through the main looper, so it is idled before counting; the
		// picked item's share has already answered {3, 1}.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, GardeniaHelper.shareCallbacks.size());
		assertArrayEquals(new int[] { 3, 1 }, GardeniaHelper.shareCallbacks.get(0));
		assertArrayEquals(new int[] { 4, 0 }, GardeniaHelper.shareCallbacks.get(1));
	}

	@Test
	public void statisticsStartWithReportIdAndChannelAndCountAPageView() {
		BaiduStatistics.init(activity);
		BaiduStatistics.setSessionTimeout(60);
		BaiduStatistics.startStat("report-1", "channel-9");
		BaiduStatistics.pageviewStart();
		BaiduStatistics.pageviewEnd();

		FrontiaStatistics stat = Frontia.getStatistics();
		assertTrue(stat.isStarted());
		assertEquals("report-1", stat.getReportId());
		assertEquals("channel-9", stat.getAppDistributionChannel());
		// One session: the first pageviewStart opens it because no page view had ended before, and
		// the page is counted under the package name.
		assertEquals(1, stat.getSessions());
		assertEquals(1, stat.getPageviews(activity.getPackageName()));
	}
}
