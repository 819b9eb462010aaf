package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Replays the calls held in an {@link ApiCallQueue} on its looper, each once.
 */
final class ApiCallHandler extends Handler {
	private final ApiCallQueue queue;

	ApiCallHandler(ApiCallQueue queue, Looper looper) {
		super(looper);
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg) {
		// Takes a snapshot and removes only those calls. Calls queued while these run wait for the
		// next message, so none runs twice and the loop always ends.
		ArrayList<ApiCallQueue.PendingCall> pending = new ArrayList<ApiCallQueue.PendingCall>(queue.calls);
		queue.calls.removeAll(pending);
		for (ApiCallQueue.PendingCall call : pending) {
			ApiCallQueue.invoke(call);
		}
	}
}
