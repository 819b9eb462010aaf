/*
 * Checks that a call queued by method name through ApiCallQueue does not run on enqueue and runs
 * exactly once even when flush is called twice.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiCallQueueTest {

	/**
	 * Public static target that the queue looks up by name and parameter types; it only counts how
	 * often it is invoked.
	 */
	public static void count(AtomicInteger calls, String tag) {
		calls.incrementAndGet();
	}

	@Test
	public void aQueuedCallRunsOnceAfterFlush() {
		AtomicInteger calls = new AtomicInteger();
		ApiCallQueue.getInstance().enqueue(ApiCallQueueTest.class, null, "count",
				new Class<?>[] { AtomicInteger.class, String.class }, new Object[] { calls, "login" });
		// Idling here shows that enqueue alone does not run the call.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, calls.get());

		ApiCallQueue.getInstance().flush();
		ApiCallQueue.getInstance().flush();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.get());
	}
}
