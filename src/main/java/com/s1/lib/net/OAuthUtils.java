/*
 * Builds the parts of an OAuth 1.0 signed request. Callers make a timestamp and nonce, pass them
 * with the other oauth and query parameters to generateSignature, then put everything, signature
 * included, through buildAuthorizationHeader. Every value goes through encode, which turns null
 * into an empty string.
 */
package com.s1.lib.net;

import java.net.URI;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 primitives (RFC 5849): timestamp, nonce, HMAC-SHA1 signature, Authorization header.
 */
public final class OAuthUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	private OAuthUtils() {
	}

	public static String generateTimestamp() {
		// Whole seconds since the epoch, so 1700000000123 ms gives "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String generateNonce() {
		// Random hex followed by the nanosecond clock, which makes a repeat between calls
		// unlikely.
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
	}

	/**
	 * The base64 HMAC-SHA1 of "METHOD&amp;url&amp;params": the URL without its query and default port,
	 * the parameters sorted by name then value, all percent-encoded; the key is
	 * "consumerSecret&amp;tokenSecret".
	 */
	public static String generateSignature(String method, String url, HashMap<String, String> params,
			String consumerSecret, String tokenSecret) throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
		}
		// Pairs are sorted after encoding, so equal names fall in order of their encoded values.
		Collections.sort(pairs);
		StringBuilder normalized = new StringBuilder();
		for (String pair : pairs) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(pair);
		}
		String base = method.toUpperCase() + "&" + encode(normalizeUrl(url)) + "&" + encode(normalized.toString());
		// A null token secret encodes to "", which gives a key ending in '&'.
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return android.util.Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
	}

	private static String normalizeUrl(String url) {
		URI uri = URI.create(url);
		String scheme = uri.getScheme().toLowerCase();
		int port = uri.getPort();
		boolean defaultPort = port == -1 || (scheme.equals("http") && port == 80)
				|| (scheme.equals("https") && port == 443);
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		return scheme + "://" + uri.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + path;
	}

	/** "OAuth k1="v1", k2="v2"" from the pairs k1, v1, k2, v2... */
	public static String buildAuthorizationHeader(String[] pairs) throws Exception {
		StringBuilder header = new StringBuilder("OAuth ");
		// An odd last element has no value and is skipped.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (i > 0) {
				header.append(", ");
			}
			header.append(encode(pairs[i])).append("=\"").append(encode(pairs[i + 1])).append('"');
		}
		return header.toString();
	}

	private static String encode(String s) throws Exception {
		if (s == null) {
			return "";
		}
		// URLEncoder does form encoding. These replacements turn a space into %20 and '*' into
		// %2A, and leave '~' literal.
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
