package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;
import com.dornero.android.impl.bean.UpdateInfo;

/**
 * Download button listener for the update dialog. It starts an ApkDownloadTask on the current
 * activity for the update URL, and that task installs the APK when done.
 */
final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler owner;
	/** 更新信息 */
	final UpdateInfo updateInfo;

	UpdateDownloadClickListener(final UpdateHandler owner, final UpdateInfo updateInfo){
		this.owner = owner;
		this.updateInfo = updateInfo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity activity = SkynetCache.get().getCurrentActivity();
		// The task reaches the UpdateHandler through this listener's owner field.
		new ApkDownloadTask(this, activity, updateInfo.url, true).start();
	}
}
