/*
 * Tests SkynetPlugin directly against a StandInServer. setUp gives the app a fixed signing
 * signature and registers it as known, loads the SDK config and consumer key and secret into
 * SkynetCache, loads all plugins and takes the one named "skynet". The tests cover the update
 * check: an offer with download, progress and install; a same version; a forced update; and a
 * background fetch. They also cover the address switch when the update server cannot be reached,
 * saving the init config, the dialog shown to an app whose signature is unknown, and requestApi
 * results. sandbox() selects mode 2 with its plain-http hosts before a test talks to the server.
 */
package com.dornero.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.s1.agent.SdkAgent;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.CdnAddressManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.SkynetEndpoints;
import standin.StandInServer;

/** The skynet plugin against the stand-in: update check and download, init config, API call. */
@RunWith(RobolectricTestRunner.class)
public class SkynetPluginTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final String pkg = context.getPackageName();
	private StandInServer server;
	private Activity activity;
	private SkynetPlugin plugin;

	@Before
	public void setUp() throws Exception {
		// Without a signature, NetworkUtils.getSign has nothing to read. Adding its value to
		// KNOWN_SIGNS below makes the init-config call accept the app, and the fake-app test
		// clears that set to get the opposite.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] { new Signature("3082010a0282010100c0ffee") };
		// These endpoint sets are static and shared, so they are cleared for each test.
		SkynetEndpoints.RELEASES.clear();
		SkynetEndpoints.KNOWN_SIGNS.clear();
		SkynetEndpoints.KNOWN_SIGNS.add(NetworkUtils.getSign(context));
		// With no saved server config, checkConfig leaves the SDK in mode 1 with the default https
		// feed address, as the last two address tests assert.
		SkynetConfig.checkConfig(context);
		SkynetCache cache = SkynetCache.get(context);
		cache.put("consumer_key", "demo_consumer_key");
		cache.put("consumer_secret", "demo_consumer_secret");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		cache.setCurrentActivity(activity);
		assertTrue(PluginManager.getDefault(context).loadAllPlugins());
		plugin = (SkynetPlugin) PluginManager.getDefault(null).findPlugin("skynet");
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private void sandbox() throws Exception {
		// Writes {"pf":2}, encrypted under the key "initconfig", then re-reads the config. As the
		// genuine-app test shows, this yields mode 2 and the sb1 plain-http feed address.
		IoUtils.write(new File(context.getFilesDir(), "server_config.data"),
				new DesCipher("initconfig").encrypt("{\"pf\":2}").getBytes());
		SkynetConfig.checkConfig(context);
	}

	/** Idles the main looper until the condition holds, up to 10 s. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Unlike SkynetTest.await, the condition is checked before each idle, and a timeout fails
		// the test directly.
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		fail("timed out");
	}

	private static AlertDialog awaitDialog() throws Exception {
		// Requires the latest dialog to be showing, so a dialog that was already dismissed does
		// not count.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click runs the work the click handler posted to the main looper before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent awaitStarted() throws Exception {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes intents off the started queue one by one, so each call here
		// returns a new start.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private void checkUpdate() throws Exception {
		new UpdateChecker(plugin).checkUpdate(new UpdateHandler(plugin));
		// The check is finished once last_check_update_time appears in the "skynet" preferences;
		// the extra idle lets any resulting dialog show.
		await(() -> context.getSharedPreferences("skynet", 0).contains("last_check_update_time"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initializeOffersNewerVersionDownloadsWithProgressAndInstalls() throws Exception {
		sandbox();
		// Version 2, not forced, not fetched in the background, against the internal version 1
		// that is sent below.
		SkynetEndpoints.release(pkg, 2, false, false);
		final PluginResult[] told = new PluginResult[1];
		plugin.initialize(activity, "demo_consumer_key", "demo_consumer_secret", result -> told[0] = result, false);
		// The result is read right after the call, so initialize reports OK before it returns,
		// while the update offer comes later.
		assertEquals(PluginResult.Status.OK, told[0].getStatus());
		assertEquals("demo_consumer_key", SdkAgent.appKey);
		assertEquals("10001", SdkAgent.channelId);

		AlertDialog offer = awaitDialog();
		assertEquals("1", server.seen("version/checkupdate").get(0).param("internal_version"));
		click(offer, AlertDialog.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);

		Intent install = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(pkg + "-2.apk", apk.getName());
		// The downloaded file is 96 × 1024 = 98304 bytes and is named after the package and
		// version. At the end the progress dialog reads 100 and has been dismissed.
		assertEquals(96 * 1024, apk.length());
		assertEquals(100, ((ProgressDialog) progress).getProgress());
		assertTrue(shadowOf(progress).hasBeenDismissed());
		assertEquals(1, server.seen("app/init").size());
	}

	@Test
	public void sameVersionShowsNothingAndIsNotAskedAgainWithinADay() throws Exception {
		sandbox();
		// The released version equals the installed one, so no dialog appears. A second check
		// within a day sends no request; the 300 ms sleep gives such a request time to arrive if
		// it were sent.
		SkynetEndpoints.release(pkg, 1, true, false);
		checkUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new UpdateChecker(plugin).checkUpdate(new UpdateHandler(plugin));
		Thread.sleep(300);
		assertEquals(1, server.seen("version/checkupdate").size());
	}

	@Test
	public void forcedUpdateCannotBeDismissedAndItsExitButtonExits() throws Exception {
		sandbox();
		SkynetEndpoints.release(pkg, 3, true, false);
		checkUpdate();
		AlertDialog offer = awaitDialog();
		// A forced update cannot be cancelled, and its negative button, labelled Exit, kills the
		// process and finishes the activity.
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals("Exit", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		click(offer, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundFetchOffersInstallOfTheDownloadedFile() throws Exception {
		sandbox();
		// Fetched in the background, the file is downloaded without a progress dialog and the
		// first dialog offers its install directly.
		SkynetEndpoints.release(pkg, 4, false, true);
		checkUpdate();
		AlertDialog install = awaitDialog();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		click(install, AlertDialog.BUTTON_POSITIVE);
		assertEquals(pkg + "-4.apk", awaitStarted().getData().getLastPathSegment());
	}

	@Test
	public void unreachableUpdateServerSwitchesToTheDomainFileAddresses() throws Exception {
		// cdnSwitched is static, so it is reset to let the switch happen in this test.
		CdnAddressManager.cdnSwitched = false;
		assertEquals("https://in1.feed.gamecloud.example:443/", SkynetConfig.SKYNET_FEED_URL);
		// No sandbox here, so the check goes to the default https address. After it fails, the
		// feed and service addresses become the sb1 plain-http ones from the package's domain
		// file, which is fetched once.
		new UpdateChecker(plugin).checkUpdate(new UpdateHandler(plugin));
		await(() -> SkynetConfig.SKYNET_FEED_URL.equals("http://sb1.feed.gamecloud.example/"));
		assertEquals("http://sb1.service.gamecloud.example:80/", SkynetConfig.SKYNET_SERVICE_URL);
		assertEquals(1, server.seen("sdk/sdk-" + pkg + "-domain.dat").size());
	}

	@Test
	public void genuineAppInitIsSavedAndPicksSandboxAtNextStart() throws Exception {
		// The init config is saved to server_config.data. With the signature known, no dialog
		// appears, and the next checkConfig reads the saved file and moves to mode 2.
		assertEquals(1, SkynetConfig.CURRENT_MODE);
		InitConfigManager.fetchInitConfig();
		await(() -> new File(context.getFilesDir(), "server_config.data").exists());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("demo_consumer_key", server.seen("app/init").get(0).param("appkey"));

		SkynetConfig.checkConfig(context);
		assertEquals(2, SkynetConfig.CURRENT_MODE);
		assertEquals("http://sb1.feed.gamecloud.example/", SkynetConfig.SKYNET_FEED_URL);
	}

	@Test
	public void fakeAppGetsBlockingDialogWhoseButtonsOpenDownloadOrExit() throws Exception {
		// With no known signatures the app counts as fake. A non-cancelable dialog appears, whose
		// positive button opens the download page for the consumer key and is followed by a second
		// message.
		SkynetEndpoints.KNOWN_SIGNS.clear();
		InitConfigManager.fetchInitConfig();
		AlertDialog fake = awaitDialog();
		assertFalse(shadowOf(fake).isCancelable());
		assertEquals(plugin.getString("dialog_initconfig_msg"), shadowOf(fake).getMessage().toString());
		click(fake, AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://dl.gamecloud.example/download/demo_consumer_key", awaitStarted().getDataString());
		AlertDialog uninstall = awaitDialog();
		assertEquals(plugin.getString("dialog_initconfig_msg_2"), shadowOf(uninstall).getMessage().toString());

		// A second fetch shows a new dialog; waiting for one other than the last ensures the
		// negative click goes to it, and that click kills the process.
		InitConfigManager.fetchInitConfig();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != uninstall);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		click(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void requestApiGivesTheBodyOrTheServerError() throws Exception {
		sandbox();
		final PluginResult[] got = new PluginResult[1];
		PluginResultHandler handler = result -> got[0] = result;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("level", 7);
		// The signed POST is echoed back, and the integer 7 comes back as the string "7".
		plugin.requestApi("POST", "api/echo", true, params, handler);
		await(() -> got[0] != null);
		assertEquals(PluginResult.Status.OK, got[0].getStatus());
		assertTrue(got[0].getMessage(), got[0].getMessage().contains("\"signed\":true"));
		assertTrue(got[0].getMessage(), got[0].getMessage().contains("\"level\":\"7\""));

		got[0] = null;
		// An unsigned GET to an unknown path yields ERROR. Its message is a JSON ServerError whose
		// err_code is 404.
		plugin.requestApi("GET", "api/nothing", false, null, handler);
		await(() -> got[0] != null);
		assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
		assertEquals(404, new Gson().fromJson(got[0].getMessage(), ServerError.class).err_code);
	}
}
