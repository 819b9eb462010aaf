/*
 * Drives the SDK's charge calls through Robolectric against a StandInServer. Each test starts from
 * a freshly initialized SDK and builds a logged-in session by reflection. It then calls
 * Skynet.showChargePage, and the callback records what the game hears as strings in heard. An
 * order is created at payments/create, then the channel's pay dialog opens, and clicking its close
 * button produces the finished event. Charge calls closer together than two seconds are dropped,
 * so the tests wait between them. The last test sends the ledou charge and product purchase
 * through the "charge" plugin.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.bean.Game;
import com.dornero.android.joint.bean.Player;
import com.dornero.android.joint.login.LoginManager;
import com.dornero.android.joint.login.SessionManager;
import com.galneza.config.AppConfig;
import com.s1.charge.ChargePlugin;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ChannelEndpoints;
import standin.PaymentEndpoints;
import standin.StandInServer;

/** Charge as a game makes it: order, channel pay page, and the "charge" plugin. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	StandInServer server;
	Activity activity;
	final List<String> heard = new ArrayList<String>();
	/**
	 * An order is recorded as "order <appGameId> <serverId> <orderNo>", so tests cut the order
	 * number off the known prefix and use it as the key into PaymentEndpoints.ORDERS.
	 */
	final Skynet.ChargeCallback callback = new Skynet.ChargeCallback() {
		public void onOrderCreated(String appGameId, String serverId, String orderNo) {
			heard.add("order " + appGameId + " " + serverId + " " + orderNo);
		}

		public void onChargePageFinished() {
			heard.add("finished");
		}
	};

	@Before
	public void up() throws Exception {
		server = StandInServer.start();
		// Clearing the record of seen requests makes every count asserted below start at zero for
		// this test.
		server.seen.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the app id and key from the SDK's own config, so the channel init call made
		// during initialize is accepted.
		ChannelEndpoints.app(Integer.parseInt(Skynet.getSkynetConfig(activity, "sj_appId")),
				Skynet.getSkynetConfig(activity, "sj_appkey"));
		// the sandbox servers (plain http), as the portal's app/init answer sets them
		IoUtils.write(new File(activity.getFilesDir(), "server_config.data"),
				new DesCipher("initconfig").encrypt("{\"pf\":2}").getBytes());
		// Reset before initialize so every test starts the SDK from an uninitialized state.
		Skynet.sHasInitializingDone = false;
		// A one-element array lets the anonymous listener set a flag that the await lambda reads.
		final boolean[] done = { false };
		Skynet.setInitListener(new Skynet.InitListener() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(String message) {
			}
		});
		Skynet.initialize(activity, new SkynetSettings("demo_consumer_key", "demo_consumer_secret"));
		// Only onSuccess sets the flag, so an init error makes this await time out and fails the
		// setup.
		SkynetTest.await(() -> done[0]);
	}

	@After
	public void down() {
		// paid is static and outlives the test, so it is reset here; otherwise a later plugin
		// charge would report an order.
		ChargePlugin.paid = false;
		StandInServer.stop();
	}

	/** Logged in as the login path records it: token saved and ready, account with game and player. */
	static void loggedIn(String token) throws Exception {
		// Reflection reaches the private session of the LoginManager singleton. The secret saved
		// is the token plus "-secret", the same pair the tests register with
		// PaymentEndpoints.issue.
		Field f = LoginManager.class.getDeclaredField("sessionManager");
		f.setAccessible(true);
		SessionManager session = (SessionManager) f.get(LoginManager.getInstance());
		session.saveToken(token, token + "-secret");
		session.setReady(true);
		Account account = new Account();
		account.game = new Game();
		account.game.id = "501";
		account.game.name = "Demo";
		account.player = new Player();
		account.player.id = "9001";
		// The account is written straight into the session, with game id 501 and player id 9001.
		f = SessionManager.class.getDeclaredField("account");
		f.setAccessible(true);
		f.set(session, account);
		// The pay call's uid parameter is asserted to be this value.
		AppConfig.uid = "10042"; // the channel's player
	}

	/** Lets the two seconds pass in which the joint manager drops a repeated call. */
	static void pastGuard() throws InterruptedException {
		// Two seconds plus a 100 ms margin.
		Thread.sleep(2100);
	}

	/** The channel's pay page, once it shows the pay call's answer. */
	Dialog payPage() throws Exception {
		final int close = AppConfig.resourceId(activity, "resultbutton", "id");
		final int result = AppConfig.resourceId(activity, "result", "id");
		final Dialog[] page = new Dialog[1];
		// Scans every shown dialog and keeps the last one that is still showing and holds the
		// close button. It then waits until the result text has left "Paying...", meaning the pay
		// call has answered.
		SkynetTest.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				page[0] = d.isShowing() && d.findViewById(close) != null ? d : page[0];
			}
			return page[0] != null && !"Paying...".contentEquals(((TextView) page[0].findViewById(result)).getText());
		});
		return page[0];
	}

	void closePage(Dialog page) {
		// Clicking this button is what makes the callback hear "finished".
		page.findViewById(AppConfig.resourceId(activity, "resultbutton", "id")).performClick();
	}

	@Test
	public void chargeCreatesTheOrderThenOpensTheChannelPayPage() throws Exception {
		// Only an issued token is accepted for an order; the last charge test uses one that was
		// never issued.
		PaymentEndpoints.issue("tok-1", "tok-1-secret");
		loggedIn("tok-1");
		pastGuard();
		Skynet.showChargePage("role-1", "s1", 6.0f, "60 gems", callback);
		Skynet.showChargePage("role-1", "s1", 6.0f, "60 gems", callback); // within two seconds: ignored
		// Only the order event is awaited here; the single payments/create request below shows the
		// second call was dropped.
		SkynetTest.await(() -> heard.size() == 1);
		assertEquals(1, server.seen("payments/create").size());
		assertTrue(heard.get(0), heard.get(0).startsWith("order role-1 s1 "));
		String id = heard.get(0).substring("order role-1 s1 ".length());
		// The float 6.0f is stored in the order as "6.0", while the channel's pay call below gets
		// the amount as "6".
		assertEquals("6.0", PaymentEndpoints.ORDERS.get(id).get("price"));
		assertEquals("tok-1", PaymentEndpoints.ORDERS.get(id).get("token"));
		assertEquals("115", PaymentEndpoints.ORDERS.get(id).get("paymethod"));

		Dialog page = payPage();
		assertEquals("unpaid", ((TextView) page.findViewById(AppConfig.resourceId(activity, "result", "id"))).getText().toString());
		// The first pay call carries the order number as billno and the server id from the charge
		// call.
		StandInServer.Request pay = server.seen("Common/Pay/AlipayQuickWap").get(0);
		assertEquals(id, pay.param("billno"));
		assertEquals("6", pay.param("amount"));
		assertEquals("s1", pay.param("serverId"));
		assertEquals("10042", pay.param("uid"));
		closePage(page);
		SkynetTest.await(() -> heard.size() == 2);
		assertEquals("finished", heard.get(1));

		// the other form: the price of the product the game cached
		pastGuard();
		// The second form takes no price: the product name is looked up in SkynetCache. Price "12"
		// becomes "12.0" in the order and "12" in the second pay call.
		HashMap<String, Object> product = new HashMap<String, Object>();
		product.put("price", "12");
		SkynetCache.get().put("100 gems", product);
		Skynet.showChargePage("role-2", "s2", "100 gems", callback);
		SkynetTest.await(() -> heard.size() == 3);
		assertTrue(heard.get(2), heard.get(2).startsWith("order role-2 s2 "));
		String second = heard.get(2).substring("order role-2 s2 ".length());
		assertEquals("12.0", PaymentEndpoints.ORDERS.get(second).get("price"));
		page = payPage();
		assertEquals("12", server.seen("Common/Pay/AlipayQuickWap").get(1).param("amount"));
		closePage(page);
		SkynetTest.await(() -> heard.size() == 4);
		assertEquals("finished", heard.get(3));
	}

	@Test
	public void chargeWithoutServerIdPaysOnTheOneTheGameSet() throws Exception {
		PaymentEndpoints.issue("tok-3", "tok-3-secret");
		loggedIn("tok-3");
		// The charge passes an empty server id, so the pay call must take "s7" from the extra
		// bundle instead.
		Bundle extra = new Bundle();
		extra.putString("serverId", "s7");
		Skynet.setExtraBundle(extra);
		pastGuard();
		Skynet.showChargePage("role-1", "", 6.0f, "60 gems", callback);
		closePage(payPage());
		assertEquals("s7", server.seen("Common/Pay/AlipayQuickWap").get(0).param("serverId"));
	}

	@Test
	public void chargeWithoutAPriceStartsNoPayment() throws Exception {
		PaymentEndpoints.issue("tok-4", "tok-4-secret");
		loggedIn("tok-4");
		pastGuard();
		// No product of this name is cached. The second event must be "finished" and no pay call
		// may reach the server.
		Skynet.showChargePage("role-1", "s1", "a product the game did not price", callback);
		SkynetTest.await(() -> heard.size() == 2);
		assertEquals("finished", heard.get(1));
		assertTrue(server.seen("Common/Pay/AlipayQuickWap").isEmpty());
	}

	@Test
	public void chargeWithoutAnOrderEndsThePage() throws Exception {
		// not logged in
		JointManager.getInstance().notifyLogout();
		// Logged out, the first call ends with "finished" and sends no order request, so the
		// single payments/create counted below belongs to the second call.
		Skynet.showChargePage("role-1", "s1", 6.0f, "60 gems", callback);
		SkynetTest.await(() -> heard.size() == 1);
		// a token the server did not issue: the order is refused
		loggedIn("tok-unknown");
		pastGuard();
		Skynet.showChargePage("role-1", "s1", 6.0f, "60 gems", callback);
		SkynetTest.await(() -> heard.size() == 2);
		assertEquals("[finished, finished]", heard.toString());
		assertEquals(1, server.seen("payments/create").size());
		assertTrue(server.seen("Common/Pay/AlipayQuickWap").isEmpty());
	}

	@Test
	public void ledouChargeAndPurchaseGoToTheChargePlugin() throws Exception {
		// calls is static, so it is cleared to hold only this test's entries.
		ChargePlugin.calls.clear();
		Skynet.showLedouChargePage(30f, "30 beans", "role-1", "s1", callback);
		Skynet.purchaseProduct("sword", 2f, "a sword", "role-1", "s1", callback);
		// Both calls go to the plugin, which records them as "charge <price> <desc>" and "purchase
		// <id> <price> <desc>". Each one ends with "finished".
		SkynetTest.await(() -> heard.size() == 2);
		assertEquals("[finished, finished]", heard.toString());
		assertEquals("[charge 30.0 30 beans, purchase sword 2.0 a sword]", ChargePlugin.calls.toString());
		// paid (set by the test only): the game gets the order with its own values
		ChargePlugin.paid = true;
		Skynet.showLedouChargePage(30f, "30 beans", "role-1", "s1", callback);
		SkynetTest.await(() -> heard.size() == 3);
		assertTrue(heard.get(2), heard.get(2).matches("order role-1 s1 sms-\\d+"));
	}
}
