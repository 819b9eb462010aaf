/*
 * Wraps one shared static AsyncHttpClient so callers can send GET and POST requests with a plain
 * DSResponseHandler. Every request method returns without sending when the URL is null or empty.
 * Otherwise it wraps the handler in AsyncResponseHandlerAdapter, which turns the byte body into a
 * UTF-8 string and delivers at most one callback. Headers added through addHead stay on the shared
 * client for every later request until removeHead. Per-request headers instead come from a map
 * converted by getRequestHead. Because all state is static, the timeout and shutdown affect every
 * caller at once.
 */
package com.dornero.android.report.impl;

import android.text.TextUtils;

import com.dornero.android.report.internal.AsyncHttpClient;
import com.dornero.android.report.internal.AsyncHttpResponseHandler;
import com.dornero.android.report.internal.DSRequestParams;
import com.dornero.android.report.internal.DSResponseHandler;
import com.dornero.android.report.utils.ReportLogUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * http请求封装类
 */
public class DSHttpClient {
    /**
     * Created once at class load and used by every static method, so headers and the timeout apply
     * to every request sent through this class.
     */
    private static AsyncHttpClient mHttpClient = new AsyncHttpClient();

    static {
        // Runs once, before any request method can be called, so the first request already uses
        // this timeout.
        mHttpClient.setTimeout(5000);
    }

    public static void removeHead() {
        // Removes every header added through addHead from the shared client, which affects all
        // later requests from any caller.
        mHttpClient.removeAllHeaders();
    }

    /**
     * 增加自定义的http head信息
     *
     * @param name
     * @param value
     */
    public static void addHead(String name, String value) {
        // A null name or value is ignored without a log; empty strings are still added.
        if (name != null && value != null) {
            mHttpClient.addHeader(name, value);
        }
    }

    /**
     * Delegates with an empty key-value string, so nothing is logged, unlike the DSRequestParams
     * overload.
     */
    public static void get(String url, DSResponseHandler responseHandler) {
        get(url, "", responseHandler);
    }

    public static void get(String url, DSRequestParams params, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            // Only this overload logs the URL; with params, the log shows url?params built from
            // params.toString().
            printRequestURL(url, params);
            mHttpClient.get(url, params, new AsyncResponseHandlerAdapter(responseHandler));
        }
    }

    public static void get(String url, String keyValue, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            mHttpClient.get(url, keyValue, new AsyncResponseHandlerAdapter(responseHandler));
        }
    }

    public static void post(String url, DSResponseHandler responseHandler) {
        // Sends an empty string as the parameters.
        post(url, "", responseHandler);
    }

    public static void post(String url, String params, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            mHttpClient.post(url, params, new AsyncResponseHandlerAdapter(responseHandler));
        }
    }

    public static void post(Map<String, String> headInfos, String url, String form, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            // A null or empty map falls back to the plain post; otherwise the map is turned into a
            // Header array.
            if (headInfos == null || headInfos.isEmpty()) {
                mHttpClient.post(url, form, new AsyncResponseHandlerAdapter(responseHandler));
            } else {
                // If every entry has an empty key or value, getRequestHead returns an empty array,
                // not null, so this branch still runs with no headers.
                mHttpClient.post(null, url, getRequestHead(headInfos), form, null, new AsyncResponseHandlerAdapter(responseHandler));
            }
        }
    }

    public static void get(Map<String, String> headInfos, String url, String jsonStr, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            if (headInfos == null || headInfos.isEmpty()) {
                mHttpClient.get(url, jsonStr, new AsyncResponseHandlerAdapter(responseHandler));
            } else {
                // Same header handling as the map-based post, passing jsonStr where the plain get
                // passes its key-value string.
                mHttpClient.get(url, getRequestHead(headInfos), jsonStr, new AsyncResponseHandlerAdapter(responseHandler));
            }
        }
    }

    /**
     * Entries with an empty key or value are skipped, and the array is cut to the headers kept.
     * For example, a map of 3 entries with 1 empty value gives [h1, h2]. An empty map returns null.
     */
    private static Header[] getRequestHead(Map<String, String> headInfos) {
        if (!headInfos.isEmpty()) {
            SimpleHeader[] headers = new SimpleHeader[headInfos.size()];
            Set<String> keys = headInfos.keySet();
            Iterator<String> iterator = keys.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headInfos.get(key);
                // TextUtils.isEmpty treats null as empty, so null keys or values are skipped too,
                // and i counts only the headers kept.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headers[i] = new SimpleHeader();
                    headers[i].setName(key);
                    headers[i].setValue(value);
                    i++;
                }
            }
            return Arrays.copyOf(headers, i);
        } else {
            return null;
        }
    }

    /**
     * Takes a ready Header array and passes it through without the empty-entry filtering of
     * getRequestHead.
     */
    public static void post(String url, String jsonStr, Header[] headers, DSResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(url)) {
            mHttpClient.post(null, url, headers, jsonStr, null, new AsyncResponseHandlerAdapter(responseHandler));
        }
    }

    /**
     * 停止所有请求
     */
    public static void shutdown() {
        // Cancels pending requests for all callers of this class, since the client is shared.
        mHttpClient.cancelAllRequests(true);
    }

    /**
     * A new adapter is made for each request, so its guard flag belongs to that one request.
     */
    private static class AsyncResponseHandlerAdapter extends AsyncHttpResponseHandler {
        private DSResponseHandler mResponseHandler;
        /**
         * Set before calling out, so a second success or failure from the same request is dropped.
         */
        private boolean mIsCallbacked = false;// 保证只回调一次

        public AsyncResponseHandlerAdapter(DSResponseHandler respHandler) {
            mResponseHandler = respHandler;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (!mIsCallbacked) {
                mIsCallbacked = true;
                try {
                    // A null body makes the String constructor throw; the catch then reports
                    // failure with a null message, so a success with no body reaches the caller as
                    // onFailure.
                    String resp = new String(responseBody, "UTF-8");
                    mResponseHandler.onSuccess(statusCode, resp);
                } catch (Exception e) {
                    mResponseHandler.onFailure(statusCode, null);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (!mIsCallbacked) {
                mIsCallbacked = true;
                try {
                    // A null body throws here as well, so the caller gets onFailure with a null
                    // message instead of the body text.
                    String resp = new String(responseBody, "UTF-8");
                    mResponseHandler.onFailure(statusCode, resp);
                } catch (Exception e) {
                    mResponseHandler.onFailure(statusCode, null);
                }
            }
        }
    }

    private static void printRequestURL(String url, DSRequestParams requestParams) {
        // A null params object logs the bare URL.
        ReportLogUtils.i("yale", "request_url: " + (requestParams == null ? url : url + "?" + requestParams.toString()));
    }

}
