/*
 * Stand-in for Baidu Frontia's social share (vendor library, served by no registry here). The menu
 * is a plain list dialog of the platforms; a share needs a network connection, else it answers
 * failure, and with one it is taken as posted to the chosen platform (logged) and answers success.
 */
package com.baidu.frontia.api;

import java.util.HashMap;
import java.util.Map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

public class FrontiaSocialShare {
	public enum FrontiaTheme {
		DARK
	}

	private static final int ERROR_NETWORK = -1;

	private Context mContext;
	private final Map<String, String> mClientIds = new HashMap<String, String>();
	private final Map<String, String> mClientNames = new HashMap<String, String>();

	public void setContext(Context context) {
		mContext = context;
	}

	public void setClientId(String mediaType, String appKey) {
		mClientIds.put(mediaType, appKey);
	}

	public void setClientName(String mediaType, String name) {
		mClientNames.put(mediaType, name);
	}

	public void show(View anchor, final FrontiaSocialShareContent content, FrontiaTheme theme,
			final FrontiaSocialShareListener listener) {
		final FrontiaAuthorization.MediaType[] types = FrontiaAuthorization.MediaType.values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].toString();
		new AlertDialog.Builder(anchor.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(content, types[which].toString(), listener, false);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				}).show();
	}

	/** isEdit would let the user edit the text first; the stand-in posts it unchanged. */
	public void share(FrontiaSocialShareContent content, String mediaType,
			FrontiaSocialShareListener listener, boolean isEdit) {
		NetworkInfo info = null;
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
		}
		if (info == null || !info.isConnected()) {
			listener.onFailure(ERROR_NETWORK, "network not available");
			return;
		}
		Log.i("FrontiaSocialShare", "posted to " + mediaType + " as " + mClientNames.get(mediaType)
				+ " (" + mClientIds.get(mediaType) + "): " + content.mTitle + " " + content.mLinkUrl);
		listener.onSuccess();
	}
}
