/*
 * Builds each request from the client-wide headers plus the per-call ones, runs it on a cached
 * thread pool through HttpURLConnection, and reports the status, response headers and body to an
 * AsyncHttpResponseHandler. The get variants append a query string to the URL, and the post
 * variants send a UTF-8 body that defaults to form encoding. Pending Futures are tracked so
 * cancelAllRequests can reach them, and finished ones are pruned on each submit.
 */
package com.dornero.android.report.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Small asynchronous HTTP client of the report service: each request runs on a worker thread and
 * its result goes to the handler on that thread. A 2xx status is a success.
 */
public class AsyncHttpClient {

    /**
     * Content type used when a POST caller passes null.
     */
    private static final String FORM = "application/x-www-form-urlencoded";

    /**
     * Cached pool: a new thread starts whenever no idle one is free, so many simultaneous requests
     * mean many threads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Guarded by its own lock; futures stay listed after they finish, until the next submit prunes
     * them.
     */
    private final List<Future<?>> requests = new ArrayList<Future<?>>();
    /**
     * Keeps insertion order, so headers go out in the order they were added; adding a name again
     * replaces its value.
     */
    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    /**
     * Milliseconds, used for both connect and read; each request reads it when it starts
     * executing.
     */
    private int timeout = 10000;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String name, String value) {
        synchronized (clientHeaders) {
            clientHeaders.put(name, value);
        }
    }

    public void removeAllHeaders() {
        synchronized (clientHeaders) {
            clientHeaders.clear();
        }
    }

    /**
     * A null params object means no query string is added.
     */
    public void get(String url, DSRequestParams params, AsyncHttpResponseHandler handler) {
        get(url, null, params == null ? null : params.toString(), handler);
    }

    public void get(String url, String query, AsyncHttpResponseHandler handler) {
        get(url, null, query, handler);
    }

    public void get(String url, Header[] headers, String query, AsyncHttpResponseHandler handler) {
        String full = url;
        if (query != null && query.length() > 0) {
            full = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        // The null body marks a GET, so execute writes nothing and sets no Content-Type.
        submit("GET", full, headers, null, null, handler);
    }

    public void post(String url, String body, AsyncHttpResponseHandler handler) {
        post(null, url, null, body, null, handler);
    }

    public void post(Context context, String url, Header[] headers, String body, String contentType,
            AsyncHttpResponseHandler handler) {
        // A null body becomes an empty one, so a POST always writes a body and sets Content-Type.
        submit("POST", url, headers, body == null ? "" : body, contentType == null ? FORM : contentType, handler);
    }

    /** Cancels the requests not finished yet; their handlers are not called. */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        synchronized (requests) {
            for (Future<?> f : requests) {
                // Cancelling a finished future does nothing; a running one is interrupted only
                // when mayInterruptIfRunning is true.
                f.cancel(mayInterruptIfRunning);
            }
            requests.clear();
        }
    }

    private void submit(final String method, final String url, final Header[] headers, final String body,
            final String contentType, final AsyncHttpResponseHandler handler) {
        // Headers are copied at submit time, client-wide ones first, so later addHeader calls
        // don't change queued requests; null entries in headers are skipped.
        final List<Header> all = new ArrayList<Header>();
        synchronized (clientHeaders) {
            for (Map.Entry<String, String> e : clientHeaders.entrySet()) {
                all.add(new BasicHeader(e.getKey(), e.getValue()));
            }
        }
        if (headers != null) {
            for (Header h : headers) {
                if (h != null) {
                    all.add(h);
                }
            }
        }
        Future<?> f = pool.submit(new Runnable() {
            @Override
            public void run() {
                execute(method, url, all, body, contentType, handler);
            }
        });
        // Dropping finished futures here keeps the list from growing by one with every request.
        synchronized (requests) {
            for (Iterator<Future<?>> it = requests.iterator(); it.hasNext();) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            requests.add(f);
        }
    }

    private void execute(String method, String url, List<Header> headers, String body, String contentType,
            AsyncHttpResponseHandler handler) {
        HttpURLConnection conn = null;
        int status = 0;
        try {
            // A new connection for each request; the finally block disconnects it.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            for (Header h : headers) {
                conn.addRequestProperty(h.getName(), h.getValue());
            }
            if (body != null) {
                // The body is encoded as UTF-8; setDoOutput must come before getOutputStream, or
                // the stream can't be opened.
                byte[] data = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            // Sends the request if it hasn't gone yet and blocks until the status line arrives or
            // the read timeout fires.
            status = conn.getResponseCode();
            // Only 2xx counts as success; 304 or 404, for example, go to onFailure along with the
            // error body.
            boolean ok = status >= 200 && status < 300;
            // getErrorStream can be null, for example when there is no body, and read then returns
            // null.
            byte[] response = read(ok ? conn.getInputStream() : conn.getErrorStream());
            Header[] responseHeaders = responseHeaders(conn);
            // If cancelAllRequests interrupted this thread, no handler is called.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (ok) {
                handler.onSuccess(status, responseHeaders, response);
            } else {
                // A non-2xx answer gets a made-up IOException carrying the status, for example
                // HTTP 404.
                handler.onFailure(status, responseHeaders, response, new IOException("HTTP " + status));
            }
        } catch (IOException e) {
            // Connection failures and timeouts land here; status is whatever was read before the
            // failure (0 if none), and headers and body are null.
            handler.onFailure(status, null, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Header[] responseHeaders(HttpURLConnection conn) {
        List<Header> out = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // The status line comes under a null key and is skipped; for a repeated header only
            // its first value is kept.
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                out.add(new BasicHeader(e.getKey(), e.getValue().get(0)));
            }
        }
        return out.toArray(new Header[out.size()]);
    }

    private static byte[] read(InputStream in) throws IOException {
        // A missing stream gives a null body, not an empty array.
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
