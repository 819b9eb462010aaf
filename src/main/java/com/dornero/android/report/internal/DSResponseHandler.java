package com.dornero.android.report.internal;

/**
 * String result of a report request: the status and the body as text.
 */
public interface DSResponseHandler {

    public void onSuccess(int statusCode, String content);

    /**
     * statusCode comes with both outcomes, so a failure can still carry an HTTP code.
     */
    public void onFailure(int statusCode, String error);
}
