/*
 * Performs blocking GET requests. Parameters are URL-encoded into the query string and the body of
 * a 200 reply is read as UTF-8. Any other outcome leaves the response in error and is reported to
 * the single registered listener.
 */
package com.calbedex.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous GET of the tracker; a failed request is told to the listener.
 */
public final class HttpUtil {

    public enum Status {
        OK, ERROR
    }

    public static final class Response {
        /**
         * Defaults to ERROR, so any path that misses the success branch reports a failure.
         */
        public Status status = Status.ERROR;
        public String body;
        public int code;
    }

    public interface Listener {
        void onRequestFailed(String url, Response response);
    }

    /**
     * Volatile, so a listener set on one thread is seen by the threads that make requests.
     */
    private static volatile Listener listener;

    private HttpUtil() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static Response request(String url, Map<String, String> params) {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            StringBuilder full = new StringBuilder(url);
            if (params != null && !params.isEmpty()) {
                // Starts with '?' unless the URL already has a query; "a?x=1" with {k=v} gives
                // "a?x=1&k=v".
                char sep = url.indexOf('?') < 0 ? '?' : '&';
                for (Map.Entry<String, String> e : params.entrySet()) {
                    full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    sep = '&';
                }
            }
            conn = (HttpURLConnection) new URL(full.toString()).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            response.code = conn.getResponseCode();
            // Only exactly 200 counts as success; a 204 or a 404 leaves status ERROR, with the
            // code recorded.
            if (response.code == 200) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1;) {
                    out.write(buf, 0, n);
                }
                in.close();
                response.body = new String(out.toByteArray(), "UTF-8");
                response.status = Status.OK;
            }
        } catch (Exception e) {
            LogUtil.debug("HttpUtil", "request failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Listener l = listener;
        // The listener gets the URL without its parameters, and is called only after the
        // connection is closed.
        if (response.status != Status.OK && l != null) {
            l.onRequestFailed(url, response);
        }
        return response;
    }
}
