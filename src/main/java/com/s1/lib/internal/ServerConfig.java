/*
 * Builds a ServerConfig from one JSON text whose result object holds five service addresses and an
 * expiration. The config is returned only when all five addresses are non-empty and start with
 * http and exp is positive; any other case, including a missing key or malformed JSON, yields
 * null.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;

import org.json.JSONObject;

public final class ServerConfig {
    public String feedUrl;
    public String serviceUrl;
    public String secureUrl;
    public String paymentUrl;
    public String snsFeedUrl;
    public int expiration;

    public static ServerConfig parse(final String line) {
        try {
            final JSONObject j = new JSONObject(line).getJSONObject("result");
            final ServerConfig config = new ServerConfig();

            config.feedUrl = j.getString("feed");
            config.serviceUrl = j.getString("service");
            config.secureUrl = j.getString("secure");
            config.paymentUrl = j.getString("payment");
            config.snsFeedUrl = j.getString("sns_feed");
            config.expiration = j.getInt("exp");

            // Example: exp of 0 skips this block and falls through to the final null, as does any
            // empty address.
            if (!TextUtils.isEmpty(config.feedUrl)
                    && !TextUtils.isEmpty(config.serviceUrl)
                    && !TextUtils.isEmpty(config.secureUrl)
                    && !TextUtils.isEmpty(config.paymentUrl)
                    && !TextUtils.isEmpty(config.snsFeedUrl)
                    && config.expiration > 0) {

                // The prefix check also passes https addresses, since it compares only leading
                // characters.
                if (!config.feedUrl.startsWith("http")
                        || !config.serviceUrl.startsWith("http")
                        || !config.secureUrl.startsWith("http")
                        || !config.paymentUrl.startsWith("http")
                        || !config.snsFeedUrl.startsWith("http")) {

                    Log.d("", "invalid address");
                    return null;
                }

                return config;
            }

        }catch (Exception ex) {
            if (SkynetConfig.DEBUG_VERSION) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
