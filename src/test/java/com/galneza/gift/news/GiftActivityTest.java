/*
 * Drives GiftActivity under Robolectric against a StandInServer that ChannelEndpoints seeds, for
 * each test, with seven gifts and one news item. setUp raises the app id from 7700 for every test,
 * so server state such as claimed gifts stays apart between tests, and it sets AppConfig.appId,
 * appKey and uid to match. Helpers reach into the ViewPager's three pages to find each
 * gift_refresh_list, count its rows without header and footer, fetch a row view and simulate a
 * pull-down gesture. await idles the main looper while network results arrive.
 */
package com.galneza.gift.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galneza.common.Sjyx;
import com.galneza.config.AppConfig;
import com.galneza.user.MyPagerAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ChannelEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
	/**
	 * Static and raised before every test, so the first test runs as app 7701.
	 */
	static int app = 7700;
	static StandInServer server;
	ActivityController<GiftActivity> controller;
	GiftActivity activity;

	@BeforeClass
	public static void up() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void down() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		app++;
		ChannelEndpoints.app(app, "key" + app);
		AppConfig.appId = app;
		AppConfig.appKey = "key" + app;
		AppConfig.uid = "";
		for (int i = 1; i <= 7; i++) {
			// Seven gifts, Gift 1 to Gift 7, so the list fills a first page of five rows and needs
			// load-more for the last two.
			ChannelEndpoints.gift(app, "Gift " + i, "Gold x" + (i * 100), 10);
		}
		ChannelEndpoints.news(app, "Server opens", "New server S2 opens on Friday at 10:00.");
		server.seen.clear();
	}

	void open() throws Exception {
		controller = Robolectric.buildActivity(GiftActivity.class).setup();
		activity = controller.get();
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	int id(String name) {
		return AppConfig.resourceId(activity, name, "id");
	}

	ViewPager pager() {
		return (ViewPager) activity.findViewById(id("user_center_container"));
	}

	ListView list(int page) {
		// Goes through MyPagerAdapter to that page's fragment, whose view must already have been
		// created.
		return (ListView) ((MyPagerAdapter) pager().getAdapter()).getItem(page).getView().findViewById(id("gift_refresh_list"));
	}

	/** Rows of a page's list, header and footer left out. */
	int rows(int page) {
		ListView list = list(page);
		// The wrapped adapter's count leaves out the HeaderViewListAdapter's header and footer; 0
		// means no adapter has been set yet.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	View row(int page, int position) {
		// Adding 1 skips one header view, so row(page, 0) is the first data row.
		return list(page).getAdapter().getView(position + 1, null, list(page));
	}

	void pull(ListView list) {
		// Down at y=10, a move to y=800 after 50 ms and an up after 100 ms: a long downward drag
		// that the refresh tests use to start a refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void opensOnNewsWithThreeTabsAndBackShowsIconAgain() throws Exception {
		View icon = new View(org.robolectric.RuntimeEnvironment.getApplication());
		icon.setVisibility(View.GONE);
		Sjyx.icon = icon;
		Sjyx.isShow = false;
		open();
		assertEquals(0, pager().getCurrentItem());
		assertEquals("News", ((TextView) activity.findViewById(id("tv_news_interface"))).getText().toString());
		assertEquals("Gifts", ((TextView) activity.findViewById(id("tv_gift_interface"))).getText().toString());
		assertEquals("My gifts", ((TextView) activity.findViewById(id("tv_numberbox_interface"))).getText().toString());
		await(() -> rows(0) == 1);
		assertEquals("Server opens", ((TextView) row(0, 0).findViewById(id("news_list_title"))).getText().toString());
		ListView news = list(0);
		// Position 1 is the first item after the header.
		news.performItemClick(row(0, 0), 1, 1);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(id("gift_link_tv"));
		assertTrue(text.getText().toString().contains("opens on Friday"));

		// Back finishes the activity; after destroy, the icon that was hidden before opening must
		// be visible again with isShow true.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(Sjyx.isShow);
		// Clears the static icon so later tests do not see this view.
		Sjyx.icon = null;
	}

	@Test
	public void giftListPagesRefreshesClaimsAndListsClaimed() throws Exception {
		AppConfig.uid = "30001";
		open();
		activity.findViewById(id("tv_gift_interface")).performClick();
		assertEquals(1, pager().getCurrentItem());
		await(() -> rows(1) == 5);
		assertEquals("Gift 1", ((TextView) row(1, 0).findViewById(id("gift_list_name"))).getText().toString());

		((View) list(1).findViewById(id("load_more_text_view")).getParent()).performClick();
		await(() -> rows(1) == 7);
		assertEquals("Gift 7", ((TextView) row(1, 6).findViewById(id("gift_list_name"))).getText().toString());
		// A refresh goes back to the first page: the third GiftList request (index 2) carries
		// pageIndex 1 and the list shows 5 rows again.
		pull(list(1));
		await(() -> rows(1) == 5);
		assertEquals("1", server.seen("V7/Games/GiftList").get(2).param("pageIndex"));

		row(1, 1).findViewById(id("gift_list_button")).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof GiftListDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String card = ((TextView) dialog.findViewById(id("gift_dialog_edittext"))).getText().toString();
		// Claiming gives a 12-character card code, and the GetGift request carries the logged-in
		// uid 30001.
		assertEquals(12, card.length());
		assertEquals("30001", server.seen("V7/Games/GetGift").get(0).param("uid"));
		// Copy puts the code on the clipboard and closes the dialog.
		dialog.findViewById(id("gift_dialog_copy")).performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(card, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(!dialog.isShowing());

		activity.findViewById(id("tv_numberbox_interface")).performClick();
		// The My gifts page lists the one claimed gift, with its code and the name Gift 2 from the
		// second row clicked above.
		await(() -> rows(2) == 1);
		assertEquals(card, ((TextView) row(2, 0).findViewById(id("gift_save_number"))).getText().toString());
		assertEquals("Gift 2", ((TextView) row(2, 0).findViewById(id("gift_list_name"))).getText().toString());
	}

	@Test
	public void failedRefreshEndsItAndLoadMoreWorksAgain() throws Exception {
		open();
		await(() -> rows(1) == 5);
		server.refuse("V7/Games/GiftList");
		try {
			pull(list(1));
			// accept is restored in finally, so a timeout here does not leave the path refused for
			// later steps.
			await(() -> "请求错误，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.accept("V7/Games/GiftList");
		}
		((View) list(1).findViewById(id("load_more_text_view")).getParent()).performClick();
		await(() -> rows(1) == 7);
	}

	@Test
	public void leavingWhileAClaimIsPendingDropsTheClaim() throws Exception {
		AppConfig.uid = "30002";
		open();
		await(() -> rows(1) == 5);
		List<Runnable> held = new ArrayList<Runnable>();
		// Holds the claim's AsyncTask instead of running it, so the activity can be destroyed
		// first; the executor is reset right after the click.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		row(1, 0).findViewById(id("gift_list_button")).performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		controller.pause().stop().destroy();
		// Running the held task after destroy must not send GetGift.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.seen("V7/Games/GetGift").isEmpty());
	}

	@Test
	public void claimWithoutUidShowsLoginPrompt() throws Exception {
		// With uid empty, a claim opens a dialog showing a login prompt with copy hidden, and no
		// GetGift request is sent.
		open();
		await(() -> rows(1) == 5);
		row(1, 0).findViewById(id("gift_list_button")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GiftListDialog && dialog.isShowing());
		assertEquals("您的账号未登陆，请先登录！",
				((TextView) dialog.findViewById(id("gift_dialog_edittext"))).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(id("gift_dialog_copy")).getVisibility());
		assertTrue(server.seen("V7/Games/GetGift").isEmpty());
		dialog.findViewById(id("gift_dialog_close")).performClick();
		assertTrue(!dialog.isShowing());
	}
}
