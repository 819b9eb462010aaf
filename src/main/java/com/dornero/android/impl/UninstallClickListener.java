package com.dornero.android.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.internal.SkynetCache;

/**
 * Dialog button listener that opens the system uninstall screen for this app's package and then
 * kills the app's own process.
 */
final class UninstallClickListener implements DialogInterface.OnClickListener {
	final SkynetPlugin plugin;

	UninstallClickListener(final SkynetPlugin plugin){
		this.plugin = plugin;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Builds a URI of the form "package:" followed by the application package name, which
		// ACTION_DELETE expects.
		Uri packageURI = Uri.parse("package:"
				+ plugin.getApplicationContext()
						.getPackageName());
		Intent uninstallIntent = new Intent(
				Intent.ACTION_DELETE);
		uninstallIntent.setData(packageURI);
		SkynetCache.get().getCurrentActivity()
				.startActivity(uninstallIntent);
		// Runs after startActivity so the uninstall request is sent before the process ends.
		android.os.Process.killProcess(android.os.Process
				.myPid());
	}
}
