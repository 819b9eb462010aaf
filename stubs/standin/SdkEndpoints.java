/*
 * Stand-in for the SDK servers' common parts: the OAuth check of signed requests (consumer key
 * and secret of the registered apps), the 400-report endpoint report_log/exception, and the CDN
 * domain files dl.gamecloud.example/sdk/*.dat that give the base URLs of the servers (here the
 * sandbox hosts this stand-in serves; a file in MISSING answers a bare 404, as a file host does).
 * Other areas check signatures with checkSignature.
 */
package standin;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SdkEndpoints {

	/** Registered apps: consumer key to consumer secret. */
	public static final Map<String, String> APPS = new ConcurrentHashMap<String, String>();
	/** Domain files (paths under sdk/) the file host does not hold: asked for, they answer a bare 404. */
	public static final java.util.Set<String> MISSING = ConcurrentHashMap.newKeySet();
	/** The reports received on report_log/exception. */
	public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<Map<String, String>>();

	static {
		APPS.put("demo_consumer_key", "demo_consumer_secret");
	}

	private SdkEndpoints() {
	}

	static void register(StandInServer s) {
		s.route("report_log/exception", SdkEndpoints::report);
		s.route("sdk/*", SdkEndpoints::domainFile);
	}

	private static StandInServer.Answer report(StandInServer.Request r) {
		String bad = checkSignature(r);
		if (bad != null) {
			return StandInServer.Answer.json(401, "{\"err_code\":401,\"err_detail\":\"" + bad + "\"}");
		}
		REPORTS.add(new TreeMap<String, String>(r.params));
		return StandInServer.Answer.json("{\"result\":{\"id\":" + REPORTS.size() + "}}");
	}

	/**
	 * The domain file: type "01" (DES/ECB, lower-case hex) or, for a game's own file, "02"
	 * (DES/CBC, zero IV, no padding, upper-case hex), then the 8-character key, then the sealed
	 * JSON of the base URLs.
	 */
	private static StandInServer.Answer domainFile(StandInServer.Request r) throws java.io.IOException {
		if (MISSING.contains(r.path)) {
			return new StandInServer.Answer(404, "text/plain", new byte[0]);
		}
		String json = "{\"result\":{\"feed\":\"http://sb1.feed.gamecloud.example/\","
				+ "\"service\":\"http://sb1.service.gamecloud.example:80/\","
				+ "\"secure\":\"http://sb1.secure.gamecloud.example/\","
				+ "\"payment\":\"http://sb1.pay.gamecloud.example/\","
				+ "\"sns_feed\":\"http://dev.sns.sdk.devcloud.example/\",\"exp\":3600}}";
		String key = String.format("%08x", r.path.hashCode());
		boolean own = !r.path.endsWith("-online-domain.dat") && !r.path.endsWith("-leisure-domain.dat");
		try {
			if (own) {
				byte[] plain = json.getBytes(StandardCharsets.UTF_8);
				byte[] padded = new byte[(plain.length + 7) / 8 * 8];
				java.util.Arrays.fill(padded, (byte) ' ');
				System.arraycopy(plain, 0, padded, 0, plain.length);
				Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
				c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"), new IvParameterSpec(new byte[8]));
				return StandInServer.Answer.text("02" + key + hex(c.doFinal(padded)).toUpperCase());
			}
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"));
			return StandInServer.Answer.text("01" + key + hex(c.doFinal(json.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Checks an OAuth 1.0 HMAC-SHA1 Authorization header against the registered app's consumer
	 * secret, and the token's secret when it names one AccountEndpoints issued: the base string is
	 * the method, the URL without query and default port, and the header's oauth_* values with the
	 * query's raw pairs, sorted. A second signature (oauth_signature_v2), when sent, is checked on
	 * the same base string without the query's pairs. Gives null when it holds, else why not.
	 */
	public static String checkSignature(StandInServer.Request r) {
		String header = r.header("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return "no OAuth header";
		}
		Map<String, String> oauth = new TreeMap<String, String>();
		for (String part : header.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				oauth.put(decode(part.substring(0, eq).trim()), decode(part.substring(eq + 1).trim().replace("\"", "")));
			}
		}
		String secret = APPS.get(oauth.get("oauth_consumer_key"));
		if (secret == null) {
			return "unknown consumer key";
		}
		// a request signed with a token sns/49appLogin issued is signed with its secret too
		String tokenSecret = "";
		if (oauth.containsKey("oauth_token")) {
			AccountEndpoints.Token token = AccountEndpoints.tokens.get(oauth.get("oauth_token"));
			if (token == null) {
				return "unknown token";
			}
			tokenSecret = token.secret;
		}
		String signature = oauth.remove("oauth_signature");
		String signatureV2 = oauth.remove("oauth_signature_v2");
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
		}
		List<String> oauthPairs = new ArrayList<String>(pairs);
		Collections.sort(oauthPairs);
		if (r.query != null) {
			// Unlike OAuth 1.0, which decodes the query's pairs before encoding them again, this
			// encodes them as they arrive, so "a=x%20y" enters the base string as "a=x%2520y", not
			// "a=x%20y".
			for (String s : r.query.split("&")) {
				String[] kv = s.split("=");
				if (s.contains("=") && !kv[0].isEmpty()) {
					pairs.add(encode(kv[0]) + "=" + encode(s.endsWith("=") ? "" : kv[1]));
				}
			}
		}
		Collections.sort(pairs);
		String host = r.header("Host").toLowerCase().replaceAll(":80$", "");
		// The scheme is always http here, while OAuth 1.0 builds the base string with the scheme
		// the request actually used.
		String base = r.method.toUpperCase() + "&" + encode("http://" + host + "/" + r.path) + "&";
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(secret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(
					mac.doFinal((base + encode(String.join("&", pairs))).getBytes(StandardCharsets.UTF_8)));
			if (!expected.equals(signature)) {
				return "bad signature";
			}
			String expectedV2 = Base64.getEncoder().encodeToString(
					mac.doFinal((base + encode(String.join("&", oauthPairs))).getBytes(StandardCharsets.UTF_8)));
			return signatureV2 == null || expectedV2.equals(signatureV2) ? null : "bad second signature";
		} catch (java.security.GeneralSecurityException e) {
			return e.toString();
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
