package com.s1.lib.internal;

/**
 * An error answer of the SDK servers (also read from their 4xx JSON bodies), or a local network
 * or parse error.
 */
public class ServerError {
	public int err_code;
	public String err_detail;

	/**
	 * The empty constructor and public fields let a JSON reader create the object and fill it.
	 */
	public ServerError() {
	}

	@Override
	public String toString() {
		return "ServerError{err_code=" + err_code + ", err_detail=" + err_detail + "}";
	}
}
