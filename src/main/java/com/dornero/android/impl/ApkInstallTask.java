package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

final class ApkInstallTask extends UpdateHandler.DownloadTask{
	final UpdateHandler owner;
	/** 更新信息 */
	final UpdateInfo updateInfo;

	ApkInstallTask(final UpdateHandler owner, final Activity activity, final String strIcon,
			final boolean autoSelectResolution, final UpdateInfo updateInfo) {
		owner.super(activity, strIcon, false);
		this.owner = owner;
		this.updateInfo = updateInfo;
	}
	
	@Override
	public final void onComplete(String str) {
		super.onComplete(str);
		if (updateInfo.is_install) {
			owner.showInstallDialog(updateInfo, getFile().getPath());
		}
	}
}
