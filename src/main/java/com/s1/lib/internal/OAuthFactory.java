/*
 * Builds OAuth 1.0 login machines, one per login type, along with the signed Authorization headers
 * their requests carry. createMachine stores the application context and channel id in static
 * fields that every machine reads, shuts down any previous machine, and returns a new one.
 * BaseOAuth supplies the shared request-token and access-token steps. Each subclass supplies
 * obtainVerifiedToken, which posts its own values plus a common set of device fields to
 * oauth/authenticate. The later steps read requestToken, so a request token must already be held
 * when the verified and access steps run.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.s1.lib.net.HttpResponse;
import com.s1.lib.net.OAuthUtils;
import com.s1.lib.util.NetworkUtils;

import java.util.HashMap;

@SuppressWarnings("unused")
public final class OAuthFactory {

	/**
	 * These values are sent as login_type and also choose the machine in createMachine. The
	 * numbering has gaps, and any number not listed makes createMachine throw.
	 */
	public static final int LOGIN_TYPE_ACCOUNT = 0; // 用户名和密码登陆
	public static final int LOGIN_TYPE_SINA = 3;
	public static final int LOGIN_TYPE_DEVICE = 4; // 设备号登陆
	public static final int LOGIN_TYPE_RENREN = 6;
	public static final int LOGIN_TYPE_TENCENT = 7; // 腾讯账号登陆
	public static final int LOGIN_TYPE_LENOVO = 8; // 联想账号登陆

	public static final int LOGIN_TYPE_OTHER = 9; // 其他登陆方式

	public static final int LOGIN_TYPE_PHONE = 13;

	/**
	 * Set by createMachine and read by every subclass when it fills in device and channel
	 * parameters. Subclasses are private and built only in createMachine, so these fields are
	 * filled before any machine exists.
	 */
	private static Context appContext;
	private static String channelId;

	/**
	 * Only one machine is live at a time: creating a new one shuts down the current one first.
	 */
	private static OAuthMachine currentMachine;

	/**
	 * Storing the application context, rather than the one passed in, keeps the static field from
	 * holding on to the caller's own context.
	 */
	private static OAuthMachine createMachine(Context context, int loginType) {
		appContext = context.getApplicationContext();
		channelId = SkynetCache.get(context).getChannelId();
		if (currentMachine != null) {
			currentMachine.shutdown();
		}
		// An unknown type throws IllegalArgumentException; by then the previous machine has
		// already been shut down.
		switch (loginType) {
		case LOGIN_TYPE_ACCOUNT:
			currentMachine = new AccountOAuth();
			break;
		case LOGIN_TYPE_SINA:
			currentMachine = new SinaOAuth();
			break;
		case LOGIN_TYPE_DEVICE:
			currentMachine = new DeviceOAuth();
			break;
		case LOGIN_TYPE_RENREN:
			currentMachine = new RenrenOAuth();
			break;
		case LOGIN_TYPE_TENCENT:
			currentMachine = new TencentOAuth();
			break;
		case LOGIN_TYPE_LENOVO:
			currentMachine = new LenovoOAuth();
			break;
		case LOGIN_TYPE_OTHER:
			currentMachine = new OtherOAuth();
			break;
		case LOGIN_TYPE_PHONE:
			currentMachine = new PhoneOAuth();
			break;
		default:
			throw new IllegalArgumentException("unknown type " + loginType);
		}
		return currentMachine;
	}

	/**
	 * Shared base for all login machines. The first and last OAuth steps are final here, so
	 * subclasses differ only in how they get the verified token.
	 */
	abstract static class BaseOAuth extends OAuthMachine {

		/**
		 * Posts to oauth/request_token with a 15-second timeout and a header from
		 * buildAuthorization, which carries no token yet. Returns a ServerError unchanged, or the
		 * body passed through parseRequestToken.
		 */
		@Override
		protected final Object obtainRequestToken() {
			String url = HttpRequest.Builder.buildUrl(
					"oauth/request_token", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.flags(272);
			builder.url(url);
			builder.timeout(15000);
			builder.header(
					"Authorization",
					OAuthFactory.buildAuthorization("POST", url));
			builder.callback(new TokenCallback(this));

			HttpRequest request = builder.build();
			HttpResponse response = request.send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseRequestToken((String) ret);
			}
			return ret;
		}

		/**
		 * Exchanges the held request token for an access token. The header comes from signRequest,
		 * which signs with both the consumer secret and requestToken.secret. Unlike the other
		 * steps, no timeout is set here. A ServerError is returned unchanged; a body goes through
		 * parseAccessToken.
		 */
		@Override
		protected final Object obtainAccessToken() {
			String url = HttpRequest.Builder.buildUrl(
					"oauth/access_token", 272);

			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.flags(272);
			builder.url(url);
			builder.header(
					"Authorization",
					signRequest("POST", url, requestToken.token));
			HttpRequest request = builder.build();

			HttpResponse response = request.send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseAccessToken((String) ret);
			}
			return ret;
		}

		/**
		 * Unlike buildAuthorization, this header includes oauth_token and leaves out
		 * oauth_callback. The signature covers the full URL with only the six oauth values, not
		 * any query pairs. If signing throws, the exception is dropped and the request goes out
		 * with an empty Authorization value.
		 */
		private String signRequest(String method, String url, String token) {
			HashMap<String, String> params = new HashMap<String, String>();
			String consumerKey = SkynetCache.get().getConsumerKey();
			String timestamp = OAuthUtils.generateTimestamp();
			String nonce = OAuthUtils.generateNonce();
			params.put("oauth_consumer_key", consumerKey);
			params.put("oauth_token", token);
			params.put("oauth_signature_method", "HMAC-SHA1");
			params.put("oauth_timestamp", timestamp);
			params.put("oauth_nonce", nonce);
			params.put("oauth_version", "1.0");

			String authorization = "";
			try {
				authorization = OAuthUtils.buildAuthorizationHeader(new String[] {
						"oauth_consumer_key", consumerKey,
						"oauth_token", token,
						"oauth_signature_method", "HMAC-SHA1",
						"oauth_signature", OAuthUtils.generateSignature(method, url, params,
								SkynetCache.get().getConsumerSecret(), requestToken.secret),
						"oauth_timestamp", timestamp,
						"oauth_nonce", nonce,
						"oauth_version", "1.0" });
			} catch (Exception e) {
			}
			return authorization;
		}

	}

	/**
	 * Login with a name and password, both supplied beforehand as extra parameters.
	 */
	private static final class AccountOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			String loginName = getParam("login_name");
			String password = getParam("login_password");
			// Missing credentials throw a RuntimeException out of this step instead of returning a
			// ServerError, so no request is sent.
			if (loginName == null || password == null) {
				throw new RuntimeException(
						"Acme or phone number oauth, values mapped to key 'login_name' and 'login_password' are required."
								+ " See OAuthMachine#addExtraParameter for details.");
			}

			// This set is repeated in every subclass: the type's own values plus login_type, the
			// request token, and device, channel and UDID fields. All are posted with a 20-second
			// timeout.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("login_name", loginName);
			params.put("login_password", password);
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_ACCOUNT));
			// requestToken must already hold the result of obtainRequestToken; it is read here
			// with no null check.
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl(
					"oauth/authenticate", 272);

			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			// As in every subclass, a ServerError from the server is returned as is; otherwise the
			// body is handed to parseVerifiedToken.
			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	private static final class SinaOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();

			String userId = getParam("sina_id");
			// Without the required id, the step throws instead of posting.
			if (userId == null) {
				throw new RuntimeException("Sina oauth, a value mapped to key 'sina_id' is required."
						+ " See OAuthMachine#addExtraParameter for details.");
			}

			// Only the id checked above is added; the rest is the common set used by every
			// subclass.
			params.put("sina_id", userId);

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_SINA));
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());
			
			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	/**
	 * Device login sends no caller-supplied value, so unlike most subclasses it never throws for a
	 * missing parameter.
	 */
	private static final class DeviceOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_DEVICE));
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(
					HttpRequest.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	private static final class RenrenOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();
			String userId = getParam("renren_id");
			// A missing id throws before any request is made.
			if (userId == null) {
				throw new RuntimeException("Renren oauth, a value mapped to key 'renren_id' is required."
						+ " See OAuthMachine#addExtraParameter for details.");
			}

			params.put("renren_id", userId);

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_RENREN));
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	private static final class TencentOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();

			String openId = getParam("open_id");
			// A missing open_id throws before any request is made.
			if (openId == null) {
				throw new RuntimeException("Tencent oauth, a value mapped to key 'open_id' is required."
						+ " See OAuthMachine#addExtraParameter for details.");
			}

			params.put("open_id", openId);

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_TENCENT));
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	private static final class LenovoOAuth extends BaseOAuth {

		@Override
		protected final Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();
			String lenovoName = getParam("lenovo_login_name");
			// A missing login name throws before any request is made.
			if (lenovoName == null) {
				throw new RuntimeException("Lenovo oauth, a value mapped to key 'lenovo_login_name' is required."
						+ " See OAuthMachine#addExtraParameter for details.");
			}

			params.put("lenovo_login_name", lenovoName);

			params.put("login_type",
					String.valueOf(LOGIN_TYPE_LENOVO));
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}

	}

	private static final class PhoneOAuth extends BaseOAuth {

		@Override
		protected Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();

			// A missing phone number is sent as an empty string instead of failing; the other
			// single-value login types throw in this case.
			String phoneNum = getParam("phone");
			if (phoneNum == null) {
				phoneNum = "";
			}

			params.put("device_resolution", NetworkUtils.getResolution(appContext));
			params.put("login_type", String.valueOf(LOGIN_TYPE_PHONE));
			params.put("phone", phoneNum);
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);
			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}
	}

	/**
	 * Posts whatever extra parameters the caller supplied and adds no login_type itself, so the
	 * type and any account fields must come from those parameters.
	 */
	private static final class OtherOAuth extends BaseOAuth {

		@Override
		protected final Object obtainVerifiedToken() {
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> extraParams = getParams();
			// Only a null map throws. An empty map is accepted and posted with just the fixed
			// fields.
			if (extraParams == null) {
				throw new RuntimeException("Other Auth some params is neccessary"
						+ " See OAuthMachine#addExtraParameter for details.");
			}
			// Caller values go in first, so any caller key that matches a fixed one, such as
			// channel_id or oauth_token, is overwritten by the fixed value.
			params.putAll(extraParams);
			params.put("oauth_token", requestToken.token);

			params.put("device_resolution",
					NetworkUtils.getResolution(appContext));
			params.put("device_identifier",
					NetworkUtils.getDeviceIdentifier(appContext));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", channelId);
			params.put("device_cpu_freq", "" + NetworkUtils.getCpuFrequency());
			params.put("device_google_account",
					NetworkUtils.getGoogleAccount());
			params.put("device_number",
					NetworkUtils.getPhoneNumber());
			params.put("udid", SkynetCache.get().getOldUDID());
			params.put("nudid", SkynetCache.get().getNewUDID());

			String url = HttpRequest.Builder.buildUrl("oauth/authenticate", 272);

			HttpRequest.Builder builder = new HttpRequest.Builder();
			builder.method("POST");
			builder.url(url);
			builder.flags(272);
			builder.params(params);
			builder.timeout(20000);
			HttpResponse response = builder.build().send(HttpRequest
					.getClient());

			ResponseWrapper result = new ResponseWrapper(response);
			Object ret = result.parseObject(null);
			if (!(ret instanceof ServerError)) {
				ret = parseVerifiedToken((String) ret);
			}
			return ret;
		}
		
	}

	/**
	 * Builds the header for the request-token call, signed with the consumer secret and no token
	 * secret. It carries two signatures: oauth_signature over the full URL with the oauth values
	 * plus every query pair, and oauth_signature_v2 over the URL without its query, with the oauth
	 * values alone. Any exception while signing is dropped and an empty string is returned.
	 */
	public static String buildAuthorization(String method, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		String consumerKey = SkynetCache.get().getConsumerKey();
		String timestamp = OAuthUtils.generateTimestamp();
		String nonce = OAuthUtils.generateNonce();

		params.put("oauth_consumer_key", consumerKey);
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", timestamp);
		params.put("oauth_nonce", nonce);
		params.put("oauth_version", "1.0");
		params.put("oauth_callback", "dgc-request-token-callback");

		// URL without the query string; stays the full URL when there is none
		String baseUrl = url;
		String authorization = "";
		// the oauth values alone, before the query's pairs join params
		HashMap<String, String> p = new HashMap<String, String>(params);

		// Example: for "/p?a=1&b=", baseUrl becomes "/p" and params gains a → "1" and b → "",
		// while p keeps only the six oauth entries. A pair with no "=", or with an empty key such
		// as "=x", is skipped.
		if (url != null && url.contains("?")) {
			int i = url.indexOf("?");
			baseUrl = url.substring(0, i);

			String str = url.substring(i + 1);
			String[] strArray = str.split("&");
			for(String s : strArray){
				if(s.contains("=")){
					String[] keyVal = s.split("=");

					if(!TextUtils.isEmpty(keyVal[0])) {

						// split drops trailing empty strings, so "b=" gives only ["b"], and
						// reading keyVal[1] would throw; this branch stores an empty value
						// instead. For "a=1=2", only "1" is kept.
						if(s.endsWith("=")){
							params.put(keyVal[0], "");
						}else{
							params.put(keyVal[0], keyVal[1]);
						}
					}
				}
			}
		}

		try {
			String consumerSecret = null;
			consumerSecret = SkynetCache.get().getConsumerSecret();
			authorization = OAuthUtils.buildAuthorizationHeader(new String[] {
					"oauth_consumer_key", consumerKey,
					"oauth_signature_method", "HMAC-SHA1",
					"oauth_signature", OAuthUtils.generateSignature(method, url, params,
							consumerSecret, null),
					"oauth_timestamp", timestamp,
					"oauth_nonce", nonce,
					"oauth_version", "1.0",
					"oauth_callback", "dgc-request-token-callback",
					"oauth_signature_v2", OAuthUtils.generateSignature(method, baseUrl, p,
                            consumerSecret, null)});
		} catch (Exception e) {
		}
		return authorization;
	}
}
