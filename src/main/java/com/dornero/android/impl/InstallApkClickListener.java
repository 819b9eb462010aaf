package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.util.NetworkUtils;

import java.io.File;

/**
 * Dialog button listener that hands the APK at the stored path to the system installer through
 * NetworkUtils, using the plugin's application context. The path is fixed when the listener is
 * created.
 */
final class InstallApkClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler owner;
	/** Apk更新路径 */
	final String apkPath;

	InstallApkClickListener(final UpdateHandler owner, final String apkPath){
		this.owner = owner;
		this.apkPath = apkPath;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NetworkUtils.installApk(owner.plugin.getApplicationContext(), new File(apkPath));
	}
}
