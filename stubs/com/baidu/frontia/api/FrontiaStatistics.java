/*
 * Stand-in for Baidu Frontia's statistics (vendor library, served by no registry here). Counts
 * sessions and page views locally (nothing is sent); the getters let a test read the counts.
 */
package com.baidu.frontia.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.mobstat.SendStrategyEnum;

public class FrontiaStatistics {
	private int mSessionTimeout = 30;
	private String mReportId;
	private String mChannel;
	private SendStrategyEnum mStrategy;
	private int mSessions = 0;
	private long mLastEnd = -1;
	private final Map<String, Long> mOpen = new HashMap<String, Long>();
	private final Map<String, Integer> mViews = new HashMap<String, Integer>();

	public synchronized void setSessionTimeout(int seconds) {
		mSessionTimeout = seconds;
	}

	public synchronized void setReportId(String reportId) {
		mReportId = reportId;
	}

	public synchronized void setAppDistributionChannel(String channel) {
		mChannel = channel;
	}

	/** The stand-in keeps what it counts; strategy, delay, interval and wifi-only only matter for sending. */
	public synchronized void start(SendStrategyEnum strategy, int delaySeconds, int intervalHours,
			boolean wifiOnly) {
		mStrategy = strategy;
	}

	public synchronized void pageviewStart(Context context, String page) {
		long now = SystemClock.elapsedRealtime();
		if (mOpen.isEmpty() && (mLastEnd < 0 || now - mLastEnd > mSessionTimeout * 1000L))
			mSessions++;
		mOpen.put(page, now);
	}

	public synchronized void pageviewEnd(Context context, String page) {
		if (mOpen.remove(page) == null)
			return;
		mLastEnd = SystemClock.elapsedRealtime();
		Integer n = mViews.get(page);
		mViews.put(page, n == null ? 1 : n + 1);
	}

	public void enableExceptionLog() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e("FrontiaStatistics", "crash in " + t.getName(), e);
				if (previous != null)
					previous.uncaughtException(t, e);
			}
		});
	}

	public synchronized boolean isStarted() {
		return mStrategy != null;
	}

	public synchronized String getReportId() {
		return mReportId;
	}

	public synchronized String getAppDistributionChannel() {
		return mChannel;
	}

	public synchronized int getSessions() {
		return mSessions;
	}

	public synchronized int getPageviews(String page) {
		Integer n = mViews.get(page);
		return n == null ? 0 : n;
	}
}
