/*
 * Stand-in for the skynet plugin's servers: the update check version/checkupdate on the feed host
 * (answers from the release it holds for the game against the version sent), the APK files it
 * names (dl.gamecloud.example/apk/...), the portal's app/init (server mode pf 2, the sandbox
 * servers; fake unless the app's signature is one it knows) and api/echo for the generic API call
 * (gives back the call it got; a signed call must carry a valid OAuth signature).
 */
package standin;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

public final class SkynetEndpoints {

	/** The newest release per game package: {version, forced (0/1), installed after a background fetch (0/1)}. */
	public static final Map<String, int[]> RELEASES = new ConcurrentHashMap<String, int[]>();
	/** The signatures (certificate MD5) of the apps' official builds. */
	public static final Set<String> KNOWN_SIGNS = ConcurrentHashMap.newKeySet();

	private static final String APK_HOST = "http://dl.gamecloud.example/";

	private SkynetEndpoints() {
	}

	/** Puts a newer release of a game on the update server. */
	public static void release(String gameUri, int version, boolean force, boolean install) {
		RELEASES.put(gameUri, new int[] { version, force ? 1 : 0, install ? 1 : 0 });
	}

	static void register(StandInServer s) {
		s.route("version/checkupdate", SkynetEndpoints::checkUpdate);
		s.route("apk/*", SkynetEndpoints::apk);
		s.route("app/init", SkynetEndpoints::appInit);
		s.route("api/echo", SkynetEndpoints::echo);
	}

	private static Answer checkUpdate(Request r) throws java.io.IOException {
		try {
			JSONObject result = new JSONObject();
			int[] release = RELEASES.get(String.valueOf(r.param("game_uri")));
			if (release != null && release[0] > version(r.param("internal_version"))) {
				result.put("url", APK_HOST + "apk/" + r.param("game_uri") + "-" + release[0] + ".apk");
				result.put("description", "Version " + release[0] + " is available.");
				result.put("is_force", release[1] == 1);
				result.put("is_install", release[2] == 1);
			}
			return Answer.json(new JSONObject().put("result", result).toString());
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int version(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The APK of a held release: bytes made from its name, 96 KB. */
	private static Answer apk(Request r) {
		String name = r.path.substring("apk/".length());
		for (Map.Entry<String, int[]> e : RELEASES.entrySet()) {
			if (name.equals(e.getKey() + "-" + e.getValue()[0] + ".apk")) {
				byte[] body = new byte[96 * 1024];
				new Random(name.hashCode()).nextBytes(body);
				// Only these four bytes are the ZIP local-file signature an APK starts with; the
				// rest is random, so the file passes a magic-number check but will not open as an
				// archive or install.
				body[0] = 'P';
				body[1] = 'K';
				body[2] = 3;
				body[3] = 4;
				return new Answer(200, "application/vnd.android.package-archive", body);
			}
		}
		return Answer.json(404, "{\"err_code\":404,\"err_detail\":\"no such file: " + name + "\"}");
	}

	private static Answer appInit(Request r) throws java.io.IOException {
		String appkey = r.param("appkey");
		if (appkey == null || !SdkEndpoints.APPS.containsKey(appkey)) {
			return Answer.json(403, "{\"err_code\":403,\"err_detail\":\"unknown app\"}");
		}
		try {
			JSONObject result = new JSONObject().put("pf", 2)
					.put("fake", r.param("sign") == null || !KNOWN_SIGNS.contains(r.param("sign")))
					.put("down_url", APK_HOST + "download/" + appkey);
			return Answer.json(new JSONObject().put("result", result).toString());
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Answer echo(Request r) throws java.io.IOException {
		if (r.header("Authorization") != null) {
			String bad = SdkEndpoints.checkSignature(r);
			if (bad != null) {
				return Answer.json(401, "{\"err_code\":401,\"err_detail\":\"" + bad + "\"}");
			}
		}
		try {
			return Answer.json(new JSONObject().put("result", new JSONObject().put("method", r.method)
					.put("signed", r.header("Authorization") != null).put("params", new JSONObject(r.params)))
					.toString());
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
