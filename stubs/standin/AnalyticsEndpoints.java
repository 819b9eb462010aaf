/*
 * Stand-in for the analytics servers the code names (the v2 collector, which the report service
 * also sends its queued reports to, the v1 tracker on stat.tracker.example and its domain list on
 * dl.tracker.example), which cannot be had here. Records what it receives and answers from the
 * request.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsEndpoints {

	/** The collector's path (SDKConfig.DGC_SERVER_URL). */
	public static final String COLLECTOR = "v2";

	/** Each collector record, split on the sender's separator '|', in arrival order. */
	public static final List<List<String>> records = Collections.synchronizedList(new ArrayList<List<String>>());

	/** The v1 tracker's path on stat.tracker.example. */
	public static final String TRACKER = "track";

	/** The parameters of each tracker event, in arrival order. */
	public static final List<Map<String, String>> tracked = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private AnalyticsEndpoints() {
	}

	static void register(StandInServer s) {
		records.clear();
		tracked.clear();
		s.route(TRACKER, req -> {
			tracked.add(new LinkedHashMap<String, String>(req.params));
			return StandInServer.Answer.json("{\"result\":\"ok\",\"event\":\"" + req.param("event") + "\"}");
		});
		// the tracker's domain list: type "01", an 8-character key, then the DES (ECB, hex) address
		s.route("sdk/action-sat-domain.dat", req -> StandInServer.Answer.text(
				"01" + "tracker1" + des("tracker1", "{\"result\":{\"stat\":\"http://stat.tracker.example/\",\"exp\":600}}")));
		s.route(COLLECTOR, req -> {
			int n = 0;
			for (String line : req.body.split("\n")) {
				if (!line.isEmpty()) {
					records.add(Arrays.asList(line.split("\\|", -1)));
					n++;
				}
			}
			return StandInServer.Answer.text("received " + n);
		});
	}

	private static String des(String key, String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
			StringBuilder hex = new StringBuilder();
			for (byte b : c.doFinal(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
