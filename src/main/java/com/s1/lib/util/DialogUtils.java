package com.s1.lib.util;

/**
 * Choice dialogs.
 */
public final class DialogUtils {

	/**
	 * Only static members; the class is never instantiated.
	 */
	private DialogUtils() {
	}

	/** Told of the value chosen in a choice dialog. */
	public interface Callback {
	}
}
