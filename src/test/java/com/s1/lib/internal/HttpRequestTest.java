/*
 * Tests HttpRequest.send against a StandInServer, with SkynetConfig switched to sandbox mode
 * before each test by writing an encrypted pf 2 config and with demo consumer credentials put in
 * SkynetCache. The send helper turns the asynchronous ResponseCallback into a return value by
 * polling and idling the main looper, so tests can check parsed objects, ServerError codes and the
 * IO_ERROR result. The last two tests call CdnAddressManager.refreshFromNetwork directly to check
 * the move from the in1 feed address to the sb1 addresses.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkEndpoints;
import standin.StandInServer;

/** Requests to the SDK servers (the stand-in) in sandbox mode: signing, parsing, error paths. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/**
	 * Target type for parsing the receipt reply; only its id field is read.
	 */
	static final class Receipt {
		int id;
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void sandboxModeAndServer() throws Exception {
		// pf 2 selects mode 2, as SkynetConfigTest shows, so requests here go to the sb1 hosts.
		IoUtils.write(new File(context.getFilesDir(), "server_config.data"),
				new DesCipher("initconfig").encrypt("{\"pf\":2}").getBytes());
		SkynetConfig.checkConfig(context);
		SkynetCache cache = SkynetCache.get(context);
		cache.put("consumer_key", "demo_consumer_key");
		cache.put("consumer_secret", "demo_consumer_secret");
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Sends and waits (idling the main looper) for the callback; gives the result or the error. */
	private static Object send(String method, String path, HashMap<String, ?> params, int flags, Class<?> type)
			throws InterruptedException {
		final Object[] got = new Object[1];
		HttpRequest.send(method, path, params, flags, type, new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				// A null result is stored as the string "null" so the wait loop can tell a
				// delivered null from a missing callback.
				got[0] = result == null ? "null" : result;
			}

			@Override
			public void onError(ServerError error) {
				got[0] = error;
			}
		});
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", got[0]);
		return got[0];
	}

	@Test
	public void signedPostAndTextGetReachTheServers() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("response", "boom");
		// The reply must parse into a Receipt with a positive id, and the request must reach the
		// sb1 service host with the response param intact.
		Object receipt = send("POST", "report_log/exception", params, 4353, Receipt.class);

		assertTrue(receipt.toString(), receipt instanceof Receipt);
		assertTrue(((Receipt) receipt).id > 0);
		StandInServer.Request seen = server.seen("report_log/exception").get(0);
		assertEquals("sb1.service.gamecloud.example", seen.host);
		assertEquals("boom", seen.param("response"));

		Object file = send("GET", SkynetConfig.getCheckGameUrl(context), null, 0, null);
		// With a null type the raw text comes back; the file is expected to start with "02".
		assertTrue(file.toString(), file.toString().startsWith("02"));
	}

	@Test
	public void answers4xxAndUnreachableServerGiveServerErrors() throws Exception {
		// A wrong secret makes the server reject the request with 401.
		SkynetCache.get().put("consumer_secret", "wrong");
		Object bad = send("POST", "report_log/exception", new HashMap<String, String>(), 4353, Receipt.class);
		assertEquals(401, ((ServerError) bad).err_code);

		Object missing = send("GET", "no/such/api", null, 256, Receipt.class);
		assertEquals(404, ((ServerError) missing).err_code);

		// Once the server is stopped the host cannot be reached, so the callback gets IO_ERROR
		// itself rather than a ServerError carrying a code.
		StandInServer.stop();
		Object down = send("GET", "version/checkupdate", null, 256, Receipt.class);
		assertEquals(ResponseWrapper.IO_ERROR, down);
	}

	@Test
	public void serverErrorSwitchesToTheDomainFileAddresses() {
		// Resets the feed URL and the cdnSwitched flag, so a switch made by an earlier test does
		// not stop this one.
		SkynetConfig.SKYNET_FEED_URL = "https://in1.feed.gamecloud.example:443/";
		CdnAddressManager.cdnSwitched = false;

		assertTrue(CdnAddressManager.refreshFromNetwork(context, ResponseWrapper.IO_ERROR));
		assertEquals("http://sb1.feed.gamecloud.example/", SkynetConfig.SKYNET_FEED_URL);
		assertEquals("http://sb1.pay.gamecloud.example/", SkynetConfig.SKYNET_PAYMENT_URL);
	}

	@Test
	public void gameWithoutItsOwnDomainFileSwitchesByTheCommonOne() {
		String own = "sdk/sdk-" + context.getPackageName() + "-domain.dat";
		// Marks the game's own domain file as missing so the refresh must use the common one; the
		// finally block removes the mark, and the single request for the own file shows it was
		// still tried first.
		SdkEndpoints.MISSING.add(own);
		try {
			SkynetConfig.SKYNET_FEED_URL = "https://in1.feed.gamecloud.example:443/";
			CdnAddressManager.cdnSwitched = false;

			assertTrue(CdnAddressManager.refreshFromNetwork(context, ResponseWrapper.IO_ERROR));
			assertEquals("http://sb1.feed.gamecloud.example/", SkynetConfig.SKYNET_FEED_URL);
			assertEquals(1, server.seen(own).size());
		} finally {
			SdkEndpoints.MISSING.remove(own);
		}
	}
}
