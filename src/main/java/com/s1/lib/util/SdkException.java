/*
 * Checked exception with a no-argument constructor and a message-only constructor.
 */
package com.s1.lib.util;

public final class SdkException extends Exception {

	private static final long serialVersionUID = 1L;

	public SdkException() {
	}

	public SdkException(String message) {
		super(message);
	}
}
