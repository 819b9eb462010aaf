package com.dornero.android.report.internal;

import org.apache.http.Header;

/**
 * Byte result of a request made by {@link AsyncHttpClient}; called on the client's worker thread.
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * statusCode is 0, and headers and body are null, when no response arrived.
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
