/*
 * Wraps Frontia statistics. init stores the activity and the statistics handle, and each call is
 * skipped while that handle is null. Session timeout and start are posted to the UI thread, while
 * page-view and exception-log calls run on the caller's thread.
 */
package com.talnolor.shell.baiduCloud;

import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.baidu.mobstat.SendStrategyEnum;
import com.talnolor.shell.BaseActivity;

public class BaiduStatistics {

	private static FrontiaStatistics mStat = null;
	private static BaseActivity mActivity = null;
	private static boolean bStatStart = false;

	public static void init(BaseActivity context) {
		mActivity = context;
		mStat = Frontia.getStatistics();
	}

	public static void setSessionTimeout(final int timeout) {
		Log.i("game123", "setSessionTimeout" + timeout);
		if (mStat != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mStat.setSessionTimeout(timeout);
				}
			});
		}
	}

	public static void startStat(final String reportId, final String channelId) {
		Log.i("game123", "-----------------startStat now ");
		if (mStat != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Report id and channel are set in the same UI-thread task just before start,
					// so start runs with both values.
					mStat.setReportId(reportId);
					mStat.setAppDistributionChannel(channelId);
					mStat.start(SendStrategyEnum.SET_TIME_INTERVAL, 0, 10, true);
				}
			});
		}
	}

	/**
	 * Page views start and end under the package name, so each pageviewStart pairs with a
	 * pageviewEnd on the same key.
	 */
	public static void pageviewStart() {
		if (mStat != null)
			mStat.pageviewStart(mActivity, mActivity.getPackageName());
	}

	public static void pageviewEnd() {
		if (mStat != null)
			mStat.pageviewEnd(mActivity, mActivity.getPackageName());
	}

	public static void enableExceptionLog() {
		if (mStat != null)
			mStat.enableExceptionLog();
	}
}
