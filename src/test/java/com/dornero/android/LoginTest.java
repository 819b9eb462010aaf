package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RoleVo;
import com.dornero.android.joint.JointManager;
import com.galneza.config.AppConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.SdkException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.AnalyticsEndpoints;
import standin.ChannelEndpoints;
import standin.StandInServer;

/** Login through the channel, the channel's account switch, logout, exit and dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	StandInServer server;
	Activity activity;
	/**
	 * Holds a Bundle from onUserLoggedIn and an Integer code from onCallBack, in arrival order.
	 */
	final List<Object> heard = new ArrayList<Object>();

	@Before
	public void up() throws Exception {
		server = StandInServer.start();
		server.seen.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// sandbox mode: the plain-http hosts the stand-in serves
		IoUtils.write(new File(activity.getFilesDir(), "server_config.data"),
				new DesCipher("initconfig").encrypt("{\"pf\":2}").getBytes());
		ChannelEndpoints.app(Integer.parseInt(Skynet.getSkynetConfig(activity, "sj_appId")),
				Skynet.getSkynetConfig(activity, "sj_appkey"));
		ChannelEndpoints.user("lt-alice", "secret-a");
		ChannelEndpoints.user("lt-bob", "secret-b");
		AppConfig.uid = "";
		Skynet.setLoginListener(new Skynet.LoginListener() {
			public void onUserLoggedIn(Bundle info) {
				heard.add(info);
			}

			public void onCallBack(int code) {
				heard.add(code);
			}
		});
		// a fresh process: the channel not yet initialized, no call made
		for (String field : new String[] { "finishInit", "lastCallTime" }) {
			Field f = JointManager.class.getDeclaredField(field);
			f.setAccessible(true);
			// Each field gets a value of its own kind: false for finishInit and 0L for
			// lastCallTime.
			f.set(JointManager.getInstance(), field.equals("finishInit") ? (Object) false : (Object) 0L);
		}
		// Cleared so no listener left by an earlier test receives this init's result.
		Skynet.setInitListener(null);
		Skynet.initialize(activity, new SkynetSettings("demo_consumer_key", "demo_consumer_secret"));
	}

	@After
	public void down() {
		StandInServer.stop();
	}

	/** Types the account into the channel's login dialog and taps login; waits for the next word to the game. */
	Object logIn(String user, String password) throws Exception {
		// Finds the last showing dialog that has an edit_user field. It returns the first answer
		// after the click: a Bundle on login, otherwise an Integer code.
		final int edit = AppConfig.resourceId(activity, "edit_user", "id");
		final Dialog[] login = new Dialog[1];
		SkynetTest.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				login[0] = d.isShowing() && d.findViewById(edit) != null ? d : login[0];
			}
			return login[0] != null;
		});
		// Taken before typing and clicking, so the answer returned is the one this click causes.
		int before = heard.size();
		((EditText) login[0].findViewById(edit)).setText(user);
		((EditText) login[0].findViewById(AppConfig.resourceId(activity, "edit_pwd", "id"))).setText(password);
		login[0].findViewById(AppConfig.resourceId(activity, "login", "id")).performClick();
		SkynetTest.await(() -> heard.size() > before);
		return heard.get(before);
	}

	void showLoginView(String extra) throws Exception {
		Thread.sleep(2100); // past the two-second guard of the last call
		Skynet.showLoginView(activity, extra);
	}

	@Test
	public void loginSwitchExitAndTheNotImplementedCalls() throws Exception {
		// called at once: queued until the channel init finishes, then replayed
		Skynet.showLoginView(activity, "role-1");
		Bundle info = (Bundle) logIn("lt-alice", "secret-a");
		// 6 is the login code on success. The tests see 5 for a wrong password and 3 for the
		// channel's account switch.
		assertEquals(6, info.getInt("login_code"));
		assertEquals("role-1", info.getString("extra_info"));
		String openId = info.getString("open_id");
		assertTrue(openId != null && !openId.isEmpty());
		assertTrue(info.getString("session_id") != null && info.getString("game_id") != null);
		String playerId = (String) SkynetCache.get().get("userid");
		assertEquals(openId, SkynetCache.get().get("openid"));
		// the token exchange was signed and carried the channel's answer; the account calls used the token
		StandInServer.Request oauth = server.seen("sns/49appLogin").get(0);
		assertEquals(AppConfig.uid, oauth.param("uid"));
		assertEquals(playerId, server.seen("account/openid_sessionid").get(0).param("player_id"));
		// The login also reaches the analytics collector and the tracker, keyed by the cached
		// player id.
		SkynetTest.await(() -> server.seen(AnalyticsEndpoints.COLLECTOR).toString().contains("PlayerLogin|"));
		SkynetTest.await(() -> AnalyticsEndpoints.tracked.toString().contains("player_id=" + playerId));

		// the same channel account again: its stored token (a key with dashes) serves, no new exchange
		showLoginView("role-2");
		info = (Bundle) logIn("lt-alice", "secret-a");
		assertEquals(6, info.getInt("login_code"));
		assertEquals(openId, info.getString("open_id"));
		// Still one token exchange, so the stored token served. Each login makes its own account
		// call, hence 2.
		assertEquals(1, server.seen("sns/49appLogin").size());
		assertEquals(2, server.seen("account/openid_sessionid").size());
		// a stored token the server no longer knows: a new exchange, still logged in
		AccountEndpoints.tokens.clear();
		showLoginView("role-2");
		assertEquals(openId, ((Bundle) logIn("lt-alice", "secret-a")).getString("open_id"));
		assertEquals(2, server.seen("sns/49appLogin").size());

		// alice's role, as the game reports it
		RoleVo role = new RoleVo();
		role.setRoleId("alice-role");
		role.setGameSvrId("alice-svr");
		role.setZoneId("alice-zone");
		CalbeDexV2API.RoleFlow(role);
		PlayerExpVo exp = new PlayerExpVo();
		exp.setLevel(37);
		CalbeDexV2API.PlayerExpFlow(exp);

		// another account in the channel's dialog: the channel's switch reaches the game first
		showLoginView("role-3");
		// The switch code 3 arrives first. The Bundle for the new account follows, which is why
		// the next wait looks for a Bundle.
		assertEquals(3, logIn("lt-bob", "secret-b"));
		SkynetTest.await(() -> heard.get(heard.size() - 1) instanceof Bundle);
		String bobOpenId = ((Bundle) heard.get(heard.size() - 1)).getString("open_id");
		assertTrue(!openId.equals(bobOpenId));
		SkynetTest.await(() -> server.seen(AnalyticsEndpoints.COLLECTOR).toString().contains("PlayerLogout|"));
		// bob's PlayerLogin carries none of alice's role values
		final List<List<String>> bobLogin = new ArrayList<List<String>>();
		SkynetTest.await(() -> {
			synchronized (AnalyticsEndpoints.records) {
				for (List<String> r : AnalyticsEndpoints.records) {
					if (r.get(0).equals("PlayerLogin") && r.contains(bobOpenId)) {
						bobLogin.add(r);
					}
				}
			}
			return !bobLogin.isEmpty();
		});
		assertEquals(Arrays.asList("", ""), bobLogin.get(0).subList(10, 12)); // server, zone
		assertEquals(Arrays.asList("", "0"), bobLogin.get(0).subList(14, 16)); // role, level

		// this channel has no changeAccount, logout or dashboard: the not-implemented paths
		// (switch and dashboard answer at once: USER_ERROR, the dashboard closed)
		heard.clear();
		Skynet.changeAccount(activity, "x");
		Skynet.showDashboard(activity, () -> heard.add("dashboard closed"));
		try {
			Skynet.logout(activity);
			fail();
		} catch (Exception expected) { // thrown sneakily
			assertTrue(expected instanceof SdkException);
		}
		Skynet.exit(activity, new Skynet.OnGameExitCallBack() {
			public void onGameExit() {
				heard.add("game exit");
			}

			public void onNoConfirmDialogExit() {
				heard.add("no dialog exit");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the order is dashboard closed, game exit, then changeAccount's 5.
		assertEquals("[dashboard closed, game exit, 5]", heard.toString());
	}

	@Test
	public void wrongPasswordGivesUserErrorAndExitWithoutLoginHasNoDialog() throws Exception {
		showLoginView("role-1");
		assertEquals(5, logIn("lt-alice", "wrong"));
		// A wrong password never reaches the token exchange.
		assertTrue(server.seen("sns/49appLogin").isEmpty());
		heard.clear();
		Skynet.exit(activity, new Skynet.OnGameExitCallBack() {
			public void onGameExit() {
				heard.add("game exit");
			}

			public void onNoConfirmDialogExit() {
				heard.add("no dialog exit");
			}
		});
		// Without a login, exit answers synchronously with onNoConfirmDialogExit; no idle is
		// needed.
		assertEquals("[no dialog exit]", heard.toString());
	}
}
