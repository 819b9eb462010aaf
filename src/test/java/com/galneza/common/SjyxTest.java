/*
 * Exercises the Sjyx entry points and SiJiuSDK calls under Robolectric against a StandInServer on
 * which ChannelEndpoints registers app 5501 with key k-5501. Every callback goes into the shared
 * heard list: an init result string, an ApiRequestListener success object or error status, or an
 * ApiListenerInfo result. Tests wait on the size of that list with await. setUp resets
 * AppConfig.uid, Sjyx.icon and Sjyx.isShow and clears the server's record, since these statics
 * outlive a single test. openLogin fills in and clicks the real login dialog's widgets, which it
 * finds by resource name through AppConfig.resourceId.
 */
package com.galneza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galneza.config.AppConfig;
import com.galneza.http.ApiRequestListener;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.sdk.InitData;
import com.galneza.sdk.SiJiuSDK;
import com.galneza.user.LoginInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ChannelEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SjyxTest {
	/**
	 * This must match the app registered in up(); initWith shows that a different key makes init
	 * call fail with "bad sign".
	 */
	static final int APP = 5501;
	static final String KEY = "k-5501";
	static StandInServer server;
	Activity activity;
	/**
	 * Shared sink for every listener callback, in order of arrival; tests read or remove entries
	 * from the front.
	 */
	final List<Object> heard = new ArrayList<Object>();

	@BeforeClass
	public static void up() throws Exception {
		server = StandInServer.start();
		ChannelEndpoints.app(APP, KEY);
	}

	@AfterClass
	public static void down() {
		StandInServer.stop();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.uid = "";
		Sjyx.icon = null;
		Sjyx.isShow = false;
		server.seen.clear();
	}

	/** Idles the main looper until the condition holds, up to 10 s. */
	static void await(Callable<Boolean> done) throws Exception {
		// The condition is checked before each idle, so one that already holds returns at once;
		// the final assert checks once more after about 10 s of 50 ms waits.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	ApiRequestListener record() {
		return new ApiRequestListener() {
			public void onSuccess(Object obj) {
				heard.add(obj);
			}

			// The status is boxed into heard, so tests compare it with an Integer such as 404.
			public void onError(int statusCode) {
				heard.add(statusCode);
			}
		};
	}

	ApiListenerInfo recordInfo() {
		return new ApiListenerInfo() {
			public void onSuccess(Object obj) {
				heard.add(obj);
			}
		};
	}

	void initWith(String key) throws Exception {
		Sjyx.initInterface(activity, APP, key, "49app", true, new InitData.InitListener() {
			public void fail(String msg) {
				heard.add("fail " + msg);
			}

			public void Success(String msg) {
				heard.add("Success");
			}
		});
		// Waits for exactly one entry, so callers must clear heard first; after a second init
		// without clearing, the size would already be 1.
		await(() -> heard.size() == 1);
	}

	@Test
	public void initReachesInitAndCallsSuccessOrFailOnBadKey() throws Exception {
		initWith(KEY);
		assertEquals("Success", heard.get(0));
		StandInServer.Request init = server.seen("V7/Basic/Init").get(0);
		assertEquals("1", init.param("isAutoReg"));
		assertEquals("49app", init.param("ver"));
		heard.clear();
		initWith("wrong key");
		assertEquals("fail bad sign", heard.get(0));
	}

	/** Registers a player through the SDK's own Register call. */
	String register(String name, String pwd) throws Exception {
		SiJiuSDK.get().startRegister(activity, APP, KEY, "s1", name, pwd, "49app", record());
		await(() -> heard.size() == 1);
		// The reply is removed so heard is empty again for the login steps that follow; the uid
		// comes from the reply's data object.
		JSONObject reply = (JSONObject) heard.remove(0);
		// get(0) relies on setUp clearing the server's record, so this is the only Register
		// request seen.
		StandInServer.Request req = server.seen("V7/Accounts/Register").get(0);
		assertEquals(name, req.param("userName"));
		assertEquals("s1", req.param("serverId"));
		return reply.getJSONObject("data").getString("uid");
	}

	Dialog openLogin(String name, String pwd) {
		return openLogin(name, pwd, "login");
	}

	Dialog openLogin(String name, String pwd, String button) {
		LoginInfo info = new LoginInfo();
		info.setAppid(APP);
		info.setAppkey(KEY);
		info.setServer_id("s1");
		Sjyx.login(activity, info, recordInfo());
		// The latest dialog is the one login just showed; the isShowing assert fails if login
		// showed none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(AppConfig.resourceId(activity, "edit_user", "id"))).setText(name);
		((EditText) dialog.findViewById(AppConfig.resourceId(activity, "edit_pwd", "id"))).setText(pwd);
		// With the default button "login" this clicks the login button; passing "register" clicks
		// the dialog's register button instead.
		dialog.findViewById(AppConfig.resourceId(activity, button, "id")).performClick();
		return dialog;
	}

	@Test
	public void loginDialogGivesUidOrFailAndShowsIcon() throws Exception {
		String uid = register("ann", "pw1");
		// With an empty password the dialog stays open and shows a toast, and no LogOn request is
		// sent; cancelling the dialog then reports a single null result.
		Dialog empty = openLogin("ann", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.isShowing());
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(server.seen("V7/Accounts/LogOn").isEmpty());
		empty.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		assertNull(heard.remove(0));

		// A wrong password gives a fail result, leaves uid empty and creates no icon.
		openLogin("ann", "nope");
		await(() -> heard.size() == 1);
		assertEquals("fail", ((LoginMessageInfo) heard.remove(0)).getResult());
		assertEquals("", AppConfig.uid);
		assertNull(Sjyx.icon);

		Dialog dialog = openLogin("ann", "pw1");
		await(() -> heard.size() == 1);
		LoginMessageInfo ok = (LoginMessageInfo) heard.get(0);
		assertEquals("success", ok.getResult());
		assertEquals(uid, ok.getUid());
		assertEquals("ann", ok.getUserName());
		assertNotNull(ok.getSign());
		assertEquals(uid, AppConfig.uid);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, Sjyx.icon.getVisibility());
		assertTrue(Sjyx.isShow);
		// Clicking the floating icon starts GiftActivity, hides the icon and clears isShow.
		Sjyx.icon.performClick();
		assertEquals("com.galneza.gift.news.GiftActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, Sjyx.icon.getVisibility());
		assertFalse(Sjyx.isShow);
	}

	@Test
	public void registerButtonLogsTheNewAccountOnOrShowsTheRefusal() throws Exception {
		Dialog dialog = openLogin("cid", "pw3", "register");
		await(() -> heard.size() == 1);
		LoginMessageInfo ok = (LoginMessageInfo) heard.remove(0);
		assertEquals("success", ok.getResult());
		assertEquals(ok.getUid(), AppConfig.uid);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, Sjyx.icon.getVisibility());

		// Registering a name that is already taken shows the server's refusal as a toast and calls
		// no listener. LogOn is still counted once from the first registration, and the login
		// button is enabled again.
		Dialog again = openLogin("cid", "other", "register");
		await(() -> "account taken".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isShowing());
		assertTrue(heard.isEmpty());
		assertEquals(1, server.seen("V7/Accounts/LogOn").size());
		assertTrue(again.findViewById(AppConfig.resourceId(activity, "login", "id")).isEnabled());
	}

	@Test
	public void initRegisterAndLogOnGoOverHttps() throws Exception {
		initWith(KEY);
		openLogin("dan", "pw4", "register");
		await(() -> heard.size() == 2);
		assertEquals("success", ((LoginMessageInfo) heard.get(1)).getResult());
		for (String path : new String[] { "V7/Basic/Init", "V7/Accounts/Register", "V7/Accounts/LogOn" }) {
			assertTrue(path, server.seen(path).get(0).secure);
		}
	}

	@Test
	public void cardPayGoesOverHttps() throws Exception {
		// Only the card number and the secure flag of the request are checked; the other arguments
		// are passed through as given.
		SiJiuSDK.get().startYeePay(activity, APP, KEY, "order-7", "10001", "SZX", "game", "order-7", "1", "10", "s1",
				"10", "1234567890123", "card-pw", "0", "", "", "", "", record());
		await(() -> heard.size() == 1);
		StandInServer.Request pay = server.seen("Common/Pay/YeePay").get(0);
		assertEquals("1234567890123", pay.param("cardNum"));
		assertTrue(pay.secure);
	}

	@Test
	public void newLoginWhileLoggedInTellsUserListener() throws Exception {
		register("bob", "pw2");
		final List<Object> left = new ArrayList<Object>();
		Sjyx.setUserListener(new UserApiListenerInfo() {
			public void onLogout(Object obj) {
				left.add(obj);
			}
		});
		// A non-empty uid marks a player who is already logged in, so the new login passes that
		// old uid, "777", to onLogout.
		AppConfig.uid = "777";
		openLogin("bob", "pw2");
		await(() -> heard.size() == 1);
		assertEquals(1, left.size());
		assertEquals("777", left.get(0));
	}

	@Test
	public void paymentReachesPayCallAndPageCloseGivesUnpaid() throws Exception {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAppId(APP);
		info.setAppKey(KEY);
		info.setServerId("s9");
		info.setAmount("6");
		info.setSubject("game");
		info.setExtraInfo("order-42");
		info.setUid(""); // as the plugin leaves it: the logged-in player pays
		// Because the info's uid is empty, the request is expected to carry AppConfig.uid 10001.
		AppConfig.uid = "10001";
		info.setIsTest("0");
		Sjyx.payment(activity, info, recordInfo());
		await(() -> !server.seen("Common/Pay/AlipayQuickWap").isEmpty());
		StandInServer.Request pay = server.seen("Common/Pay/AlipayQuickWap").get(0);
		assertEquals("order-42", pay.param("billno"));
		assertEquals("6", pay.param("amount"));
		assertEquals("10001", pay.param("uid"));
		Dialog page = ShadowDialog.getLatestDialog();
		// Idling, sleeping 200 ms and idling again gives any early callback from the pay page time
		// to arrive before the test asserts that heard is still empty.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard.isEmpty());
		// Only closing the result page reports back, with status "unpaid".
		page.findViewById(AppConfig.resourceId(activity, "resultbutton", "id")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		assertEquals("unpaid", ((JSONObject) heard.get(0)).getJSONObject("data").getString("status"));
	}

	@Test
	public void unservedCallReachesStandInAndGivesItsStatus() throws Exception {
		// The server has no handler for FindPassword, so the request is recorded and the listener
		// receives status 404.
		SiJiuSDK.get().startFindPassword(activity, APP, KEY, "ann", "13800000000", record());
		await(() -> heard.size() == 1);
		StandInServer.Request req = server.seen("V7/Accounts/FindPassword").get(0);
		assertEquals("13800000000", req.param("mobile"));
		assertEquals("ann", req.param("userName"));
		assertEquals(404, heard.get(0));
	}
}
