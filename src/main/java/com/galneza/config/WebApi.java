package com.galneza.config;

import android.os.AsyncTask;

import com.galneza.common.LoginMessageInfo;
import com.galneza.gift.news.GetListGift;
import com.galneza.gift.news.GiftListInfo;
import com.galneza.http.ApiAsyncTask;
import com.galneza.http.ApiRequestListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends one channel server call: the params, form-encoded, with "sign", the MD5 of
 * "k1=v1&k2=v2&...&key=appkey" over the keys in order. The reply {"code":0 when done, "msg", "data"}
 * is handed to the listener in the type its caller reads.
 */
public class WebApi {

    public static ApiAsyncTask startThreadRequest(String url, ApiRequestListener l, HashMap<String, Object> params, String appkey) {
        // TreeMap orders the keys by String order, which fixes the sign input. For example, {b=2,
        // a=1} with key K signs "a=1&b=2&key=K".
        TreeMap<String, Object> sorted = new TreeMap<String, Object>(params);
        StringBuilder signed = new StringBuilder();
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                // A null value becomes the text "null" in both the sign and the body.
                String value = String.valueOf(e.getValue());
                // The sign is made over raw values, while the body carries URL-encoded ones.
                signed.append(e.getKey()).append('=').append(value).append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
            signed.append("key=").append(appkey);
            // The sign goes last and is not part of the signed text.
            body.append("sign=").append(md5(signed.toString()));
        } catch (Exception e) {
            // UTF-8 and MD5 are always present on the platform, so this is not expected.
            throw new IllegalStateException(e);
        }
        ApiAsyncTask task = new ApiAsyncTask(url, body.toString(), params, l);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // Lower-case hex padded to 32 digits, so leading zero bytes keep their "00".
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * The reply as its caller reads it: a LoginMessageInfo for LogOn; for the gift list and the
     * claimed gifts a List of GiftListInfo, for a claim a List of GetListGift (null when the
     * server refused); else the JSON object.
     */
    public static Object parse(String url, HashMap<String, Object> params, String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        // A missing code counts as not done.
        boolean done = json.optInt("code", -1) == 0;
        if (url.endsWith("/Accounts/LogOn")) {
            JSONObject data = json.optJSONObject("data");
            // A failed logon still yields a LoginMessageInfo, never null, carrying the server's
            // msg.
            if (!done || data == null) {
                return new LoginMessageInfo("fail", json.optString("msg"), String.valueOf(params.get("userName")),
                        null, null, null, null);
            }
            return new LoginMessageInfo("success", json.optString("msg"), String.valueOf(params.get("userName")),
                    data.optString("uid"), data.optString("timestamp"), data.optString("sign"), data.optString("token"));
        }
        if (url.endsWith("/Games/GiftList") || url.endsWith("/Games/GetedGift")) {
            return done ? new Gson().fromJson(json.optJSONArray("data").toString(),
                    new TypeToken<List<GiftListInfo>>() { }.getType()) : null;
        }
        if (url.endsWith("/Games/GetGift")) {
            return done ? new Gson().fromJson(json.optJSONArray("data").toString(),
                    new TypeToken<List<GetListGift>>() { }.getType()) : null;
        }
        return json;
    }
}
