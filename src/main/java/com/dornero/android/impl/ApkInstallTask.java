package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

/**
 * Download task that first runs the base completion handling. It then asks the UpdateHandler to
 * show its install dialog for the downloaded file, but only when the update info has is_install
 * set.
 */
final class ApkInstallTask extends UpdateHandler.DownloadTask{
	final UpdateHandler owner;
	/** 更新信息 */
	final UpdateInfo updateInfo;

	ApkInstallTask(final UpdateHandler owner, final Activity activity, final String url,
			final boolean showProgressDialog, final UpdateInfo updateInfo) {
		// owner is the enclosing UpdateHandler instance for the inner DownloadTask class.
		owner.super(activity, url, false);
		this.owner = owner;
		this.updateInfo = updateInfo;
	}
	
	@Override
	public final void onComplete(String path) {
		super.onComplete(path);
		if (updateInfo.is_install) {
			owner.showInstallDialog(updateInfo, getFile().getPath());
		}
	}
}
