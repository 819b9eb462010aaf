package com.galneza.http;

/** Answer of one channel server call: the parsed reply, or the HTTP status (-1 when none came). */
public interface ApiRequestListener {
    void onSuccess(Object obj);

    /**
     * Called on the main thread; statusCode is never 200.
     */
    void onError(int statusCode);
}
