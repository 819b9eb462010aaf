/*
 * Background poller that checks every five seconds whether the top activity of the most recent
 * running task is one of this app's declared activities. It reports each change to DlogPlugin:
 * entering the foreground triggers onPlayerLogin, and leaving it triggers onPlayerLogout. loggedIn
 * holds the last state seen, so each transition is reported once. stop ends the loop at its next
 * check, after the current sleep, and sends a final logout if the app was last seen in the
 * foreground.
 */
package com.talvetro.plugin.dlog;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class ForegroundMonitor implements Runnable {
	private static final String LOG_TAG = "skynetDlog";
	/**
	 * With 5000 ms between polls, a foreground change can take up to about five seconds to be
	 * reported.
	 */
	private static final int POLL_INTERVAL_MS = 5000; // msec

	/**
	 * Set once, in the constructor. When it is false, run returns at once.
	 */
	private boolean monitoring = false;
	/**
	 * Written by stop on the caller's thread and read by the polling loop, hence volatile.
	 */
	private volatile boolean stopped = false;
	int activeCount = 0;
	/**
	 * Read and written by both the loop and stop, so it is volatile as well.
	 */
	volatile boolean loggedIn = false;
	private Context appContext;
	private String[] activityNames;

	public ForegroundMonitor(Context context) {
		// Only the application context is kept, so the monitor does not hold on to the caller's
		// activity.
		appContext = context.getApplicationContext();
		if (hasPermission(context, android.Manifest.permission.GET_TASKS)) {
			activityNames = loadActivityNames();
			monitoring = true;
		}
	}

	/**
	 * Returns the fully qualified class names of all activities in the manifest. It returns null
	 * if the lookup throws or lists no activities. A null result means no state change is ever
	 * detected.
	 */
	private String[] loadActivityNames() {
		try {
			PackageInfo info = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null && info.activities != null) {
				String[] names = new String[info.activities.length];
				int cnt = 0;
				for (ActivityInfo activityInfo : info.activities) {
					names[cnt++] = activityInfo.name;
				}
				return names;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Performs one polling step, using the same comparison and transition logic as one pass of the
	 * loop in run.
	 */
	private void checkForeground() {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is fetched, and its top activity alone decides the foreground
		// state.
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
		if (info != null && info.size() > 0) {
			ComponentName topActivity = info.get(0).topActivity;
			if (topActivity != null) {
				String topActivityName = topActivity.getClassName();
				if (activityNames == null || topActivityName == null) {
					return;
				}
				boolean inForeground = false;
				for (String activity : activityNames) {
					if (activity.equals(topActivityName)) {
						inForeground = true;
						break;
					}
				}
				if (!inForeground) {
                    if (loggedIn)
                        DlogPlugin.onPlayerLogout(appContext);
                } else {
					// is in foreground
                    if (!loggedIn) {
                        DlogPlugin.onPlayerLogin(appContext);
                    }
                }
				loggedIn = inForeground;
			}
		}
	}

	@Override
	public final void run() {
		// only loop if have permission to get tasks
		if (monitoring) {
			while (!stopped) {
				ActivityManager am = (ActivityManager) appContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
				if (info != null && info.size() > 0) {
					ComponentName topActivity = info.get(0).topActivity;
					if (topActivity != null) {
						String topActivityName = topActivity.getClassName();
						if (activityNames != null && topActivityName != null) {
							boolean inForeground = false;
							for (String activity : activityNames) {
								// Exact class-name match. For example, another app's activity on
								// top never matches, so inForeground stays false and a logout is
								// sent if loggedIn was true.
								if (activity.equals(topActivityName)) {
									inForeground = true;
									break;
								}
							}
							if (!inForeground) {
			                    if (loggedIn)
			                        DlogPlugin.onPlayerLogout(appContext);
			                } else {
								// is in foreground
			                    if (!loggedIn) {
			                        DlogPlugin.onPlayerLogin(appContext);
			                    }
			                }
							loggedIn = inForeground;
						}
					}
				}
				// Exceptions from sleep, including interruption, are ignored, so interrupting the
				// thread does not end the loop; only stop does.
				try {
					Thread.sleep(POLL_INTERVAL_MS);
				} catch (Exception e) {
					// no sweat if it can't sleep
				}
			}
		}
	}

	private static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private void setStopped() {
		this.stopped = true;
	}
	
	public final void stop() {
		setStopped();
		// The logout is sent right away instead of waiting for the loop, which only exits at its
		// next check of stopped.
		if (loggedIn) {
            DlogPlugin.onPlayerLogout(appContext);
        }
	}
}
