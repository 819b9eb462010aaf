package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;
import com.dornero.android.impl.bean.UpdateInfo;

/**
 * Dialog button listener that exits the app only for a forced update. When is_force is false, the
 * click does nothing here beyond the dialog's own dismissal.
 */
final class ForceExitClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler owner;
	/** 更新信息 */
	final UpdateInfo updateInfo;

	ForceExitClickListener(final UpdateHandler owner, final UpdateInfo updateInfo){
		this.owner = owner;
		this.updateInfo = updateInfo;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (updateInfo.is_force) {
			SkynetCache.get().destroyActivitiesAndExit(-1);
		}
	}
}
