/*
 * Turns one domain-list response into a base URL and a lifetime in seconds, and rejects anything
 * unusable.
 */
package com.calbedex.util;

import org.json.JSONObject;

/**
 * The tracker address of the domain list: {"result":{"stat":"http://...","exp":seconds}}.
 */
public final class AddressInfo {
    public String baseUrl;
    public long ttlSeconds;

    /** Null for a null, malformed or incomplete list. */
    public static AddressInfo parse(String line) {
        if (line == null) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(line).getJSONObject("result");
            AddressInfo info = new AddressInfo();
            info.baseUrl = j.getString("stat");
            info.ttlSeconds = j.getLong("exp");
            // The result is kept only if the address starts with "http" and exp is positive; an
            // exp of 0, or a missing field (caught below), gives null.
            if (info.baseUrl.startsWith("http") && info.ttlSeconds > 0) {
                return info;
            }
        } catch (Exception e) {
            LogUtil.debug("AddressInfo", "invalid address: " + e);
        }
        return null;
    }
}
