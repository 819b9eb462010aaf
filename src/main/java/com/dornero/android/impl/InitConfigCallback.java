package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.IoUtils;

import java.io.File;

/**
 * Receives the server init config. When the config is marked fake, it shows a non-cancelable
 * dialog offering download or exit. On every success it also replaces the stored config file with
 * the config serialized to JSON and encrypted with InitConfigManager's shared cipher.
 */
final class InitConfigCallback implements ResponseCallback {
	
	@Override
	public final void onError(ServerError t) {
		
	}

	@Override
	public final void onSuccess(Object data) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i("Environment", data.toString() + "");
		// The request named InitConfig.class as its result type, so data is expected to be an
		// InitConfig.
		final InitConfig config = (InitConfig) data;
		final SkynetPlugin plugin = SkynetPlugin.getInstance();
		Activity activity = SkynetCache.get().getCurrentActivity();
		if (config.fake) {
			// 使用Builder类来构造
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(plugin.getString("dialog_initconfig_msg"));
			builder.setCancelable(false);
			builder.setPositiveButton(
					plugin.getString("DOWNLOAD"),
					new DownloadConfigClickListener(config, plugin));
			builder.setNegativeButton(plugin.getString("EXIT"), new ConfigExitClickListener());
			try {
				builder.show();
			} catch (android.view.WindowManager.BadTokenException ex) {
			}
		}
		File serverConfigFile = new File(plugin.getApplicationContext().getFilesDir(),
				 "server_config.data");
		try {
			if (serverConfigFile.exists())
				serverConfigFile.delete();

			String str = new Gson().toJson(config);

			// Uses the same file name and cipher instance as InitConfigManager, so both write the
			// same format.
			IoUtils.write(serverConfigFile,InitConfigManager.configCipher
					.encrypt(str).getBytes());
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION)
				e.printStackTrace();
		}
	}
}
