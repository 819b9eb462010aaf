package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.NetworkUtils;

/**
 * Download task started from the update dialog's download button. When the download completes it
 * hands the file to the system installer, and when it fails it shows a toast.
 */
final class ApkDownloadTask extends UpdateHandler.DownloadTask {
	final UpdateDownloadClickListener clickListener;

	ApkDownloadTask(final UpdateDownloadClickListener clickListener, final Activity activity, final String url, 
			final boolean showProgressDialog){
		// Qualified superclass constructor call: the listener's UpdateHandler is the enclosing
		// instance that the inner DownloadTask class needs.
		clickListener.owner.super(activity, url, true);
		this.clickListener = clickListener;
	}
	
	@Override
	public final void onComplete(String path) {
		// Unlike ApkInstallTask, super.onComplete is not called here.
		NetworkUtils.installApk(clickListener.owner.plugin.getApplicationContext(),getFile());
	}

	@Override
	protected final void onFailed() {
		clickListener.owner.plugin.makeToast(clickListener.owner.plugin.getString("update_failed"));
	}
 }
