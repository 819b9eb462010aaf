/*
 * Stand-in for Baidu Frontia's push service (vendor library, served by no registry here). Keeps the
 * push on/off state and the device's tags locally; getTags lets a test read them.
 */
package com.baidu.frontia.api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FrontiaPush {
	private boolean mWorking = false;
	private final Set<String> mTags = new LinkedHashSet<String>();

	public synchronized void start() {
		mWorking = true;
	}

	public synchronized void stop() {
		mWorking = false;
	}

	public synchronized boolean isPushWorking() {
		return mWorking;
	}

	public synchronized void setTags(List<String> tags) {
		mTags.addAll(tags);
	}

	public synchronized void deleteTags(List<String> tags) {
		mTags.removeAll(tags);
	}

	public synchronized List<String> getTags() {
		return new ArrayList<String>(mTags);
	}
}
