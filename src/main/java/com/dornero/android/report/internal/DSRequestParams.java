/*
 * Collects key/value pairs in insertion order and renders them as a form-encoded query string;
 * AsyncHttpClient.get appends the result to the URL.
 */
package com.dornero.android.report.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request; {@link #toString()} gives the encoded query string.
 */
public class DSRequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // Null keys or values are dropped silently; putting a key again replaces its value but
        // keeps its first position.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Both sides are URL-encoded, so put("a b", "x&y") yields a+b=x%26y.
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        // Empty when nothing was put, and get then adds no ? to the URL.
        return query.toString();
    }
}
