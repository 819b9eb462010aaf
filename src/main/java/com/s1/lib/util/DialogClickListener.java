/*
 * Dialog click listener that holds two string arrays and a DialogUtils.Callback given at
 * construction; a click dismisses the dialog.
 */
package com.s1.lib.util;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final String[] items;
	final String[] values;
	final DialogUtils.Callback callback;

	DialogClickListener(String[] items, String[] values, DialogUtils.Callback callback) {
		this.items = items;
		this.values = values;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String[] items = this.items;
		String[] settingValueList = this.values;

		dialog.dismiss();
		DialogUtils.Callback callback = this.callback;
	}
}
