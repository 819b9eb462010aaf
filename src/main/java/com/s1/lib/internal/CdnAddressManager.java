/*
 * Keeps the server URLs held in SkynetConfig up to date using an encrypted address list. The list
 * comes from the network after a failed request, or from a copy kept in the default shared
 * preferences. refreshFromNetwork fetches the list and stores the raw text with an expiry time;
 * loadFromCache reuses it while that time is still ahead. Both pass the text through decodeAddress
 * and ServerConfig.parse, and replace all five URLs only when at least one differs. The static
 * cdnSwitched flag, set by either method on a switch, stops refreshFromNetwork from fetching
 * again.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.util.DesCbcCipher;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.NetworkUtils;

/**
 * 天网服务器地址管理。
 */
public final class CdnAddressManager {

	private static final String LOG_TAG = "RequestConfig";

	/**
	 * Set to true once either method has replaced the URLs. Neither method here sets it back to
	 * false, so after one switch refreshFromNetwork does no more fetching in this process.
	 */
	public static boolean cdnSwitched = false;

	/**
	 * Returns true only when the list was fetched, decoded and found to differ from the current
	 * URLs, which are then replaced. Every other path returns false, including no network, a
	 * failed fetch, short or undecodable text, or an unchanged list.
	 */
	public static boolean refreshFromNetwork(Context context, ServerError result) {
		boolean outdated = false;
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Only a timeout, an I/O error or a 404 is treated as a sign that the address may be
			// stale; any other error leaves the URLs alone.
			if (result == ResponseWrapper.TIMEOUT_ERROR
					|| result == ResponseWrapper.IO_ERROR
					|| result.err_code == 404) {
				if (!cdnSwitched) { // 每次只切换一次
					HttpResponse response = null;
					HttpRequest.Builder builder = null;
					builder = new HttpRequest.Builder();
					builder.method("GET");
					builder.url(SkynetConfig.getCheckGameUrl(context));
					builder.flags(0);
					builder.params(null);
					builder.timeout(8000);
					response = builder.build().send(
							HttpRequest.getClient());
					Object object = new ResponseWrapper(response).parseObject(null);
					// The game-specific check URL failed, so a common check URL picked by the
					// cached game type is tried. If that also fails, the method returns false.
					if (object instanceof ServerError) {
						builder = new HttpRequest.Builder();
						builder.method("GET");

						// 从缓存获取test或release版
						String gameType = ChannelConfigStore.getInstance(context).getConfig(
								"game_type");
						// A missing game_type falls back to "1". A value that is not an integer
						// throws NumberFormatException and is also replaced by 1.
						try {
							builder.url(SkynetConfig.getCommonCheckUrl(Integer
									.parseInt(gameType != null ? gameType : "1")));
						} catch (Exception e) {
							builder.url(SkynetConfig.getCommonCheckUrl(1));
						}

						builder.flags(0);
						builder.params(null);
						builder.timeout(8000);
						response = builder.build().send(
								HttpRequest.getClient());
						object = new ResponseWrapper(response).parseObject(null);
						if (object instanceof ServerError) {
							return outdated;
						}
					}
					// Any result that is not a ServerError is taken to be the response body as a
					// String.
					String respString = ((String) object).trim();
					// More than 10 characters are required because decodeAddress first reads a
					// 2-character type and an 8-character key, and only the rest is content.
					if (!TextUtils.isEmpty(respString)
							&& respString.length() > 10) {
						ServerConfig config = ServerConfig.parse(decodeAddress(respString));
						if (config == null) {
							return outdated;
						}

						// 刷新本地地址
						long adrtime = System.currentTimeMillis();
						// expiration is in seconds. For example, 3600 gives an expiry of now plus
						// 3,600,000 ms, the millisecond scale that loadFromCache compares against.
						long expTime = adrtime + config.expiration * 1000;
						// The encrypted text is stored, not the decoded text, so loadFromCache has
						// to decode it again.
						PreferenceManager.getDefaultSharedPreferences(context)
								.edit().putLong("address_exp", expTime)
								.commit();
						PreferenceManager.getDefaultSharedPreferences(context)
								.edit().putString("address_string", respString)
								.commit();

						// The URLs, the return value and cdnSwitched change only if at least one
						// of the five URLs differs.
						if (SkynetConfig.SKYNET_SERVICE_URL
								.equals(config.serviceUrl)
								&& SkynetConfig.SKYNET_FEED_URL
										.equals(config.feedUrl)
								&& SkynetConfig.SKYNET_SECURE_URL
										.equals(config.secureUrl)
								&& SkynetConfig.SKYNET_PAYMENT_URL
										.equals(config.paymentUrl)
								&& SkynetConfig.SKYNET_SNS_URL
										.equals(config.snsFeedUrl)) {
							if (SkynetConfig.DEBUG_VERSION) {
								Log.d(LOG_TAG, "already the latest");
							}
						} else {
							SkynetConfig.SKYNET_SERVICE_URL = config.serviceUrl;
							SkynetConfig.SKYNET_FEED_URL = config.feedUrl;
							SkynetConfig.SKYNET_SECURE_URL = config.secureUrl;
							SkynetConfig.SKYNET_PAYMENT_URL = config.paymentUrl;
							SkynetConfig.SKYNET_SNS_URL = config.snsFeedUrl;
							adrtime = System.currentTimeMillis();
							outdated = true;
							cdnSwitched = true;
							if (SkynetConfig.DEBUG_VERSION) {
								System.out.println("switch cdn by network");
							}
						}
					}
				}
			}
		}
		return outdated;
	}

	/**
	 * Applies the stored list while its expiry is still in the future, and returns true only if
	 * that changed the current URLs. With no stored expiry, the default 0 is always in the past,
	 * so nothing is read.
	 */
	public static boolean loadFromCache(Context context) {
		boolean outdated = false;
		long adrtime = System.currentTimeMillis();
		long expTime = PreferenceManager
				.getDefaultSharedPreferences(context).getLong(
						"address_exp", 0);
		// 本地cdn缓存是否有效
		if (adrtime < expTime) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "not expire");
			}
			ServerConfig config = ServerConfig.parse(decodeAddress(
					PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"address_string", "")));
			if (config == null) {
				return outdated;
			}

			if (SkynetConfig.SKYNET_SERVICE_URL.equals(config.serviceUrl)
					&& SkynetConfig.SKYNET_FEED_URL.equals(config.feedUrl)
					&& SkynetConfig.SKYNET_SECURE_URL.equals(config.secureUrl)
					&& SkynetConfig.SKYNET_PAYMENT_URL.equals(config.paymentUrl)
					&& SkynetConfig.SKYNET_SNS_URL.equals(config.snsFeedUrl)) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d(LOG_TAG, "already the latest");
				}
			} else {
				SkynetConfig.SKYNET_SERVICE_URL = config.serviceUrl;
				SkynetConfig.SKYNET_FEED_URL = config.feedUrl;
				SkynetConfig.SKYNET_SECURE_URL = config.secureUrl;
				SkynetConfig.SKYNET_PAYMENT_URL = config.paymentUrl;
				SkynetConfig.SKYNET_SNS_URL = config.snsFeedUrl;
				outdated = true;
				cdnSwitched = true;
				if (SkynetConfig.DEBUG_VERSION) {
					System.out.println("switch cdn by cache");
				}
			}
		}
		return outdated;
	}

	/**
	 * Splits the text into a 2-character cipher type, an 8-character key and the remaining
	 * content; for a 30-character input the content is the last 20 characters. Type "01" uses
	 * DesCipher and "02" uses DesCbcCipher. Any other type, or a decryption that throws, gives
	 * null, which callers pass on to ServerConfig.parse.
	 */
	private static String decodeAddress(String encrypted) {
		String result = null;
		String type = encrypted.substring(0, 2);
		String key = encrypted.substring(2, 10);
		String content = encrypted.substring(10);
		try {
			if (type.equals("01")) {
				DesCipher des = new DesCipher(key);
				result = des.decrypt(content);
			} else if (type.equals("02")) {
				result = new DesCbcCipher(key).decrypt(content);
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
