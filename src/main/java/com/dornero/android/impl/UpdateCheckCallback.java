package com.dornero.android.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.impl.bean.UpdateInfo;

/**
 * Response handler for the update check. On success it records the current time under
 * last_check_update_time in the "skynet" preferences, which UpdateChecker reads to hold off repeat
 * checks for a day, then passes the UpdateInfo on. Errors pass straight through and record no
 * time, so the next call checks again.
 */
final class UpdateCheckCallback implements ResponseCallback {
	/** 升级检查 */
	final UpdateChecker updateChecker;
	/** 更新回掉句柄 */
	final UpdateChecker.UpdateCallback callback;

	UpdateCheckCallback(final UpdateChecker updateChecker, final UpdateChecker.UpdateCallback callback){
		this.updateChecker = updateChecker;
		this.callback = callback;
	}
	
	@Override
	public final void onSuccess(Object data) {
		SharedPreferences sp = updateChecker.plugin.getApplicationContext()
				.getSharedPreferences("skynet", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("last_check_update_time", System.currentTimeMillis());
		// commit writes synchronously, so the time is stored before the callback runs.
		editor.commit();// 记录检查的时间
		if (callback != null)
			callback.onUpdateInfo((UpdateInfo) data);
	}

	@Override
	public final void onError(ServerError error) {
		if (callback != null)
			callback.onError(error);
	}
}
