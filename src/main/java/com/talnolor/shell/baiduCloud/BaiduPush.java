/*
 * Wraps the Frontia push service in static methods. init stores the activity and the push handle.
 * Every later call does nothing until init has produced a non-null handle. Start, stop and tag
 * changes are posted to the activity's UI thread, while isPushWorking asks the handle directly on
 * the caller's thread.
 */
package com.talnolor.shell.baiduCloud;

import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;
import com.talnolor.shell.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BaiduPush {
	private static FrontiaPush mPush = null;
	private static BaseActivity mActivity = null;

	public static void init(BaseActivity context) {
		mActivity = context;
		mPush = Frontia.getPush();
	}

	public static void startPush() {
		if (mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.start();
				}
			});
		}
	}

	public static void stopPush() {
		if (mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.stop();
				}
			});
		}
	}

	public static boolean isPushWorking() {
		if (mPush == null)
			return false;
		else
			return mPush.isPushWorking();
	}

	public static void setTags(String tags) {
		if (mPush != null) {
			// Splits on commas, so "a,b" gives the tags a and b. String.split drops trailing empty
			// pieces, an empty string yields one empty tag, and a null string throws before
			// anything is posted.
			String[] arr = tags.split(",");
			final List<String> tagList = new ArrayList<String>();

			for (int i = 0; i < arr.length; i++) {
				Log.i("game123", arr[i]);
				tagList.add(arr[i]);
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.setTags(tagList);
				}
			});
		}
	}

	public static void removeTags(final List<String> tags) {
		if (mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.deleteTags(tags);
				}
			});
		}
	}

	public static native void native_onPushResult(int tag, List<String> allSuccessTags);
}
