/*
 * Receives UpdateChecker's callbacks: onUpdateInfo either starts a background fetch (is_install)
 * or shows a dialog whose buttons pass the UpdateInfo on to listener classes, and onError starts a
 * ServerErrorThread. DownloadTask fetches a URL on HttpRequest's executor into
 * SkynetConfig.SDCARD_ROOT_DIR, reports percent through plugin.post, and then calls onComplete or
 * onFailed there. showInstallDialog is the follow-up that offers the fetched file.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dornero.android.impl.bean.UpdateInfo;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Answers the update check: offers a newer version (download with progress, then the installer),
 * or fetches it in the background and offers the install when the server says is_install; a
 * forced update leaves only update or exit. A failed check re-resolves the server addresses.
 */
final class UpdateHandler implements UpdateChecker.UpdateCallback {
	private static final String TAG = "UpdateHandler";

	/**
	 * Supplies strings by key and posts work back for this handler and its DownloadTasks.
	 */
	final SkynetPlugin plugin;

	UpdateHandler(SkynetPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onUpdateInfo(UpdateInfo info) {
		// Covers both a null answer and an answer whose url is empty; either way nothing is shown
		// or fetched.
		if (info == null || TextUtils.isEmpty(info.url)) {
			return; // no newer version
		}
		// Dialogs attach to whichever activity SkynetCache reports as current at this moment.
		Activity activity = SkynetCache.get().getCurrentActivity();
		if (info.is_install) {
			// With is_install the question dialog is skipped and the fetch starts at once.
			new ApkInstallTask(this, activity, info.url, false, info).start();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(plugin.getString("update_title"));
		builder.setMessage(info.description);
		// A forced update can't be dismissed with Back or an outside tap; only its two buttons
		// close it.
		builder.setCancelable(!info.is_force);
		builder.setPositiveButton(plugin.getString("update_now"), new UpdateDownloadClickListener(this, info));
		// ForceExitClickListener receives info along with the button, whichever label is shown.
		builder.setNegativeButton(plugin.getString(info.is_force ? "EXIT" : "update_later"),
				new ForceExitClickListener(this, info));
		builder.show();
	}

	@Override
	public void onError(ServerError error) {
		// The error is handled on its own thread, not on the caller's.
		new ServerErrorThread(this, error).start();
	}

	/** Offers to install the downloaded APK; a forced update may only be installed or exited. */
	void showInstallDialog(UpdateInfo info, String apkPath) {
		Activity activity = SkynetCache.get().getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(plugin.getString("update_title"));
		builder.setMessage(plugin.getString("install_msg"));
		builder.setCancelable(!info.is_force);
		builder.setPositiveButton(plugin.getString("install"), new InstallApkClickListener(this, apkPath));
		if (info.is_force) {
			builder.setNegativeButton(plugin.getString("EXIT"), new ExitAppClickListener(this));
		} else {
			// A null listener just closes the dialog; the downloaded file stays where it is.
			builder.setNegativeButton(plugin.getString("update_later"), null);
		}
		builder.show();
	}

	/** Downloads a file into the SDK's folder, with a progress dialog if asked; results on the main thread. */
	abstract class DownloadTask {
		private final Activity activity;
		private final String url;
		private final boolean showProgress;
		/**
		 * Fixed at construction, so getFile is valid before the download starts; an existing file
		 * of the same name is overwritten.
		 */
		private final File file;
		/**
		 * Stays null when no progress is shown; publish and the completion runnable both check for
		 * this.
		 */
		private ProgressDialog progress;

		DownloadTask(Activity activity, String url, boolean showProgress) {
			this.activity = activity;
			this.url = url;
			this.showProgress = showProgress;
			String name = Uri.parse(url).getLastPathSegment();
			this.file = new File(SkynetConfig.SDCARD_ROOT_DIR, TextUtils.isEmpty(name) ? "update.apk" : name);
		}

		public File getFile() {
			return file;
		}

		public void start() {
			// Without an activity no dialog can be built, so the download runs silently even when
			// progress was asked for.
			if (showProgress && activity != null) {
				progress = new ProgressDialog(activity);
				progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progress.setMessage(plugin.getString("downloading"));
				progress.setMax(100);
				progress.setCancelable(false);
				progress.show();
			}
			// Network and disk work run on HttpRequest's shared executor; only the outcome is
			// posted back.
			HttpRequest.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final boolean ok = download();
					plugin.post(new Runnable() {
						@Override
						public void run() {
							if (progress != null) {
								progress.dismiss();
							}
							if (ok) {
								onComplete(file.getPath());
							} else {
								// A failed or partial download is deleted so that a half-written
								// file is not left behind for install.
								file.delete();
								onFailed();
							}
						}
					});
				}
			});
		}

		private boolean download() {
			try {
				// Any status other than 200, other 2xx codes included, counts as a failure.
				org.apache.http.HttpResponse answer = HttpRequest.getClient().execute(new HttpGet(url));
				HttpEntity entity = answer.getEntity();
				if (answer.getStatusLine().getStatusCode() != 200 || entity == null) {
					EntityUtils.consumeQuietly(entity); // gives the pooled connection back
					return false;
				}
				// Negative when the server sends no length; progress updates are then skipped, but
				// the download continues.
				long total = entity.getContentLength();
				// The mkdirs result is ignored; if the folder can't be made, FileOutputStream
				// throws and the catch reports the failure.
				file.getParentFile().mkdirs();
				InputStream in = entity.getContent();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long read = 0;
					int shown = 0;
					// Stops when read returns 0 or -1; 0 only comes with an empty buffer, which
					// buf never is.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						read += n;
						// Publishes only when the whole percent rises: with total 1,000,000 and
						// 8192-byte reads, the first post (1%) comes at 16,384 bytes, so the main
						// thread isn't flooded.
						if (total > 0 && (int) (read * 100 / total) > shown) {
							shown = (int) (read * 100 / total);
							publish(shown);
						}
					}
				} finally {
					// Closes both streams even when a write fails; the exception then reaches the
					// outer catch, and the file is deleted once the result is posted.
					in.close();
					out.close();
				}
				return true;
			} catch (Exception e) {
				Log.w(TAG, "download failed: " + url, e);
				return false;
			}
		}

		/**
		 * Called on the worker thread; percent is captured and applied through plugin.post, since
		 * a ProgressDialog may only be touched on the UI thread.
		 */
		private void publish(final int percent) {
			if (progress != null) {
				plugin.post(new Runnable() {
					@Override
					public void run() {
						progress.setProgress(percent);
					}
				});
			}
		}

		/**
		 * The default only logs the path; it runs on the thread plugin.post delivers to.
		 */
		public void onComplete(String path) {
			Log.i(TAG, "downloaded " + url + " to " + path);
		}

		/**
		 * By the time this runs, the partial file has already been deleted.
		 */
		protected void onFailed() {
			Log.w(TAG, "could not download " + url);
		}
	}
}
