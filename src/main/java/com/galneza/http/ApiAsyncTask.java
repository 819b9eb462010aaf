/*
 * Wraps one POST in an AsyncTask. doInBackground sends the form, which is already encoded, and
 * turns the reply into WebApi.parse's object, or into a private Failure that holds a status.
 * onPostExecute then picks the listener method by that type. Because Failure is private, no parsed
 * reply can be mistaken for it.
 */
package com.galneza.http;

import android.os.AsyncTask;

import com.galneza.config.WebApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One channel server call: POSTs the form off the main thread; the listener hears the parsed reply
 * (onSuccess) or the HTTP status, -1 when no answer came or it could not be read (onError), on the
 * main thread. A cancelled call tells nobody.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
    private final String url;
    private final String body;
    private final HashMap<String, Object> params;
    private final ApiRequestListener listener;

    /** A call that gave no usable reply. */
    private static final class Failure {
        /**
         * The HTTP status of an answer that was not 200, or -1 for any exception, including a
         * reply that is not valid JSON.
         */
        final int status;

        Failure(int status) {
            this.status = status;
        }
    }

    public ApiAsyncTask(String url, String body, HashMap<String, Object> params, ApiRequestListener listener) {
        this.url = url;
        this.body = body;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds; a timeout ends as Failure(-1).
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 skips the body, so the listener gets that status, e.g.
                // 500.
                return new Failure(status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            // parse can return null for a refused gift call, so onSuccess may be handed null.
            return WebApi.parse(url, params, new String(reply.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            return new Failure(-1);
        } finally {
            // Runs on every path: after a reply, after a status other than 200, and after an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof Failure) {
            listener.onError(((Failure) result).status);
        } else {
            listener.onSuccess(result);
        }
    }
}
