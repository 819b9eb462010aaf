package com.s1.lib.internal;

/**
 * Told, on the main thread, of the result of a server request.
 */
public interface ResponseCallback {
	public void onSuccess(Object result);

	/**
	 * For each request, exactly one of onSuccess and onError is called.
	 */
	public void onError(ServerError error);
}
