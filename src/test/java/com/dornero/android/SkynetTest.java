/*
 * Starts the SDK as a game does and checks the result against a StandInServer. The checks cover
 * the channel init request, the plugins registered by name, the skynet plugin's init-config fetch
 * and the analytics device start. A refused init must reach the listener as an error. A third test
 * covers cache, lifecycle and small calls after init, ending with the server id reaching the
 * channel's log-on request. The static await helper is also used by ChargeTest and LoginTest.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dornero.android.impl.SkynetPlugin;
import com.dornero.android.joint.JointManager;
import com.galneza.config.AppConfig;
import com.s1.agent.SdkAgent;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.util.SdkException;
import com.talvetro.plugin.dlog.DlogPlugin;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AnalyticsEndpoints;
import standin.ChannelEndpoints;
import standin.StandInServer;

/** The start as a game makes it, and the lifecycle and small calls after it. */
@RunWith(RobolectricTestRunner.class)
public class SkynetTest {
	StandInServer server;
	Activity activity;
	final List<Object> heard = new ArrayList<Object>();

	@Before
	public void up() throws Exception {
		server = StandInServer.start();
		server.seen.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the channel knows the game by the app id and key the SDK ships
		ChannelEndpoints.app(Integer.parseInt(Skynet.getSkynetConfig(activity, "sj_appId")),
				Skynet.getSkynetConfig(activity, "sj_appkey"));
	}

	@After
	public void down() {
		StandInServer.stop();
	}

	/**
	 * Polls up to 200 times, idling the main looper and sleeping 50 ms each round, about ten
	 * seconds in all. The condition is called once more at the end, so one that turns true on the
	 * last round still passes.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	/** Waits until the api thread has run what was posted before. */
	static void drainApiThread() throws Exception {
		final boolean[] ran = { false };
		// The lambda writes into the array because a captured local cannot be assigned.
		Skynet.sApiHandler.post(() -> ran[0] = true);
		await(() -> ran[0]);
	}

	/**
	 * The listener records "success" or "error <message>". The await returns on the first event,
	 * whichever it is.
	 */
	void initialize() throws Exception {
		Skynet.setInitListener(new Skynet.InitListener() {
			public void onSuccess() {
				heard.add("success");
			}

			public void onError(String message) {
				heard.add("error " + message);
			}
		});
		SkynetSettings settings = new SkynetSettings("demo_consumer_key", "demo_consumer_secret");
		// Extra params passed with the settings end up in SkynetCache; the first test reads
		// player_level back as "7".
		settings.getParams().put("player_level", "7");
		Skynet.initialize(activity, settings);
		await(() -> !heard.isEmpty());
	}

	@Test
	public void initializeRunsTheChannelInitAndStartsThePlugins() throws Exception {
		initialize();
		assertEquals("[success]", heard.toString());
		// The appId sent to the channel init is the sj_appId that up registered with
		// ChannelEndpoints.
		assertEquals("1001", server.seen("V7/Basic/Init").get(0).param("appId"));
		PluginManager pm = PluginManager.getDefault(null);
		assertSame(JointManager.getInstance(), pm.findPlugin("sdk_manager"));
		assertTrue(pm.findPlugin("dlog") instanceof DlogPlugin);
		assertSame(SkynetPlugin.getInstance(), pm.findPlugin("skynet"));
		// the skynet plugin started: init-config fetched, ad agent started
		await(() -> !server.seen("app/init").isEmpty());
		assertEquals("demo_consumer_key", SdkAgent.appKey);
		assertEquals("demo_consumer_key", SkynetCache.get().getConsumerKey());
		assertEquals("7", SkynetCache.get().get("player_level"));
		// dlog started: the collector got the device start
		await(() -> server.seen(AnalyticsEndpoints.COLLECTOR).toString().contains("DeviceStart|"));
	}

	@Test
	public void refusedChannelInitGivesTheError() throws Exception {
		server.refuse("V7/Basic/Init");
		initialize();
		// The refused init reaches the listener with a null message, recorded as "error null".
		assertEquals("[error null]", heard.toString());
	}

	@Test
	public void lifecycleAndSmallCallsAfterInit() throws Exception {
		Skynet.sHasInitializingDone = false; // a fresh start
		Skynet.setSkynetCache("role", "before");
		initialize();
		// A value put in the cache before initialize is gone after it; one set afterwards is kept.
		assertEquals(null, SkynetCache.get().get("role"));
		Skynet.setSkynetCache("role", "after");
		assertEquals("after", SkynetCache.get().get("role"));
		StatService.calls.clear();
		Skynet.onResume(activity);
		Skynet.onPause(activity);
		assertEquals("[resume, pause]", StatService.calls.toString());

		// The method names the channel needs are exit but not logout, which matches the
		// not-implemented paths in LoginTest.
		assertTrue(Skynet.isNeedAchieveMethod("exit"));
		assertFalse(Skynet.isNeedAchieveMethod("logout"));
		assertEquals("10001", Skynet.getChannelId());
		assertEquals("landscape", Skynet.getSkynetConfig(activity, "sj_oritation"));

		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		Skynet.setCurrentActivity(next);
		Skynet.antiAddictionQuery(next, r -> heard.add("anti-addiction " + r));
		Skynet.realNameRegister(next, r -> heard.add("real name " + r));
		Skynet.submitExtendData(next, "level=7");
		drainApiThread();
		assertSame(next, SkynetCache.get().getCurrentActivity());
		// this channel has no anti-addiction, real-name, float view or pause calls
		assertEquals(1, heard.size());
		try {
			Skynet.showFloatView(next);
			fail();
		} catch (SdkException expected) {
		}
		try {
			Skynet.setGamePauseHandler(next, () -> heard.add("paused"));
			fail();
		} catch (SdkException expected) {
		}

		// the server id reaches the channel's log-on call
		Bundle extra = new Bundle();
		extra.putString("serverId", "s9");
		Skynet.setExtraBundle(extra);
		AppConfig.uid = "";
		Skynet.showLoginView(next, "role-1");
		final int user = AppConfig.resourceId(next, "edit_user", "id");
		final Dialog[] login = new Dialog[1];
		// Same search as in ChargeTest: the last showing dialog that contains the user field.
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				login[0] = d.isShowing() && d.findViewById(user) != null ? d : login[0];
			}
			return login[0] != null;
		});
		((EditText) login[0].findViewById(user)).setText("nobody");
		((EditText) login[0].findViewById(AppConfig.resourceId(next, "edit_pwd", "id"))).setText("pw");
		login[0].findViewById(AppConfig.resourceId(next, "login", "id")).performClick();
		// Any credentials will do: only the serverId of the LogOn request is checked, not whether
		// the login succeeds.
		await(() -> !server.seen("V7/Accounts/LogOn").isEmpty());
		assertEquals("s9", server.seen("V7/Accounts/LogOn").get(0).param("serverId"));
	}
}
