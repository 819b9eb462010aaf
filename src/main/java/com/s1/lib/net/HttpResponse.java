package com.s1.lib.net;

import com.s1.lib.internal.HttpRequest;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * What a sent {@link HttpRequest} got: the status and body, or a timeout or other failure.
 */
public class HttpResponse {
	public HttpRequest request;
	public int statusCode;
	public InputStream inputStream;
	public Header[] headers;
	public boolean isTimeout;
	public boolean hasException;
	public Exception exception;

	/** The request line, for logs. */
	public String getRequestInfo() {
		return request == null ? "" : request.getHttpUriRequest().getMethod() + " " + request.getUrl();
	}
}
