package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.SkynetCache;

/**
 * Handles the download button of the dialog shown for a fake init config. It opens the configured
 * download URL in a viewer, then shows a non-cancelable dialog whose only button leads to
 * UninstallClickListener.
 */
final class DownloadConfigClickListener implements DialogInterface.OnClickListener {
	final InitConfig config;
	final SkynetPlugin plugin;

	DownloadConfigClickListener(final InitConfig config, final SkynetPlugin plugin){
		this.config = config;
		this.plugin = plugin;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The lowercase check lets both "HTTP" and "https" URLs through. A null or other URL
			// makes the click do nothing.
			if (config.down_url != null
					&& config.down_url.toLowerCase().startsWith("http")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(config.down_url));
				// Needed because the activity is started from the application context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				plugin.getApplicationContext().startActivity(intent);
				// Shadows the field; from here on the singleton instance is used.
				SkynetPlugin plugin = SkynetPlugin.getInstance();
				Activity activity = SkynetCache.get()
						.getCurrentActivity();
				// 使用Builder类来构造
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(plugin.getString("dialog_initconfig_msg_2"));
				builder.setCancelable(false);
				builder.setPositiveButton(
						plugin.getString("chat_btn_sure"),
						new UninstallClickListener(plugin));
				builder.show();
			}
		} catch (Exception ex) {
			// Any failure, such as no app able to open the URL, is only printed.
			ex.printStackTrace();
		}
	}
}
