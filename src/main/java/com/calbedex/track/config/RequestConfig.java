/*
 * Resolves the base report URL from an encoded address string, which is either fetched from the
 * domain-list URL or read back from shared preferences along with an expiry time. Both paths
 * decode the string and parse it into an AddressInfo. When its baseUrl differs from
 * StatConfig.baseUrl, they overwrite it and return true. cacheActive records that the cache path
 * set the current URL, and while it is true the network refresh is skipped.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.util.AddressInfo;
import com.s1.lib.util.DesCbcCipher;
import com.calbedex.util.DeviceUtil;
import com.calbedex.util.HttpUtil;
import com.calbedex.util.LogUtil;
import com.s1.lib.util.DesCipher;

/**
 * 更新地址
 *
 */
public final class RequestConfig {
  private static final String TAG = "RequestConfig";
  public static boolean cacheActive = false;

  public static boolean updateAddressFromNetwork(Context context) {
    boolean updated = false;
    // No request is made offline, or while a cached address is in use.
    if (!DeviceUtil.isNetworkAvailable(context) || cacheActive) {
      return updated;
    }

    HttpUtil.Response addressResp = HttpUtil.request(StatConfig.getDomainUrl(), null);
    if (addressResp.status == HttpUtil.Status.OK) {
      String jAddress = addressResp.body;
      // More than 10 characters are needed so that decodeAddress can split off its 2-character
      // type and 8-character key and still have data left.
      if (!TextUtils.isEmpty(jAddress) && jAddress.length() > 10) {
        // 缓存中保存的是未解码的原始串
        AddressInfo addressEntity = AddressInfo.parse(decodeAddress(jAddress));
        if (addressEntity != null) {
          // ttlSeconds becomes milliseconds; for example, a ttl of 3600 gives an expiry one hour
          // after now.
          long expireTs = System.currentTimeMillis() + addressEntity.ttlSeconds * 1000;
          // The expiry and the raw string are saved even when the URL is unchanged, so every
          // successful fetch renews the cache.
          PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("address_exp", expireTs).commit();
          PreferenceManager.getDefaultSharedPreferences(context).edit().putString("address_string", jAddress).commit();
          if (StatConfig.baseUrl.equals(addressEntity.baseUrl)) {
            if (StatConfig.debugEnabled) {
              Log.d(TAG, "already the latest");
            }
          } else {
            StatConfig.baseUrl = addressEntity.baseUrl;
            RequestConfig.cacheActive = false;
            updated = true;
            LogUtil.info(StatConfig.LOG_TAG, "switch cdn by network");
          }
        }
      }
    }
    return updated;
  }

  public static boolean loadAddressFromCache(Context context) {
    boolean updated = false;
    long expireTs = PreferenceManager.getDefaultSharedPreferences(context).getLong("address_exp", 0L);
    // A missing expiry reads as 0, so nothing is loaded from the cache before the first successful
    // fetch has been stored.
    if (System.currentTimeMillis() < expireTs) {
      if (StatConfig.debugEnabled) {
        Log.d(TAG, "not expire");
      }
      String jAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("address_string", "");
      jAddress = decodeAddress(jAddress);
      AddressInfo addressEntity = AddressInfo.parse(jAddress);
      if (addressEntity != null) {
        if (StatConfig.baseUrl.equals(addressEntity.baseUrl)) {
          LogUtil.debug(TAG, "already the latest");
        } else {
          StatConfig.baseUrl = addressEntity.baseUrl;
          // Setting this makes updateAddressFromNetwork return early on later calls.
          RequestConfig.cacheActive = true;
          updated = true;
          LogUtil.info(StatConfig.LOG_TAG, "switch cdn by cache");
        }
      }
    }
    return updated;
  }

  /**
   * Returns null for an unknown type prefix or a failed decryption, and callers pass that result
   * straight to AddressInfo.parse.
   */
  private static String decodeAddress(String jAddress) {
    // 前2位为类型，其后8位为密钥，余下为数据
    String encType = jAddress.substring(0, 2);
    String encKey = jAddress.substring(2, 10);
    String encData = jAddress.substring(10);
    String decodedData = null;
    try {
      // Type 01 uses DesCipher and type 02 uses DesCbcCipher, both keyed with the 8 characters
      // after the type.
      if (encType.equals("01")) {
        DesCipher decoder = new DesCipher(encKey);
        decodedData = decoder.decrypt(encData);
      } else if (encType.equals("02")) {
        decodedData = new DesCbcCipher(encKey).decrypt(encData);
      }
    } catch (Exception e) {
      if (StatConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
    return decodedData;
  }
}
