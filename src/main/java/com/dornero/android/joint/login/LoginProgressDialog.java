/*
 * Progress dialog used by LoginProgress; it consumes the back key and passes every other key to
 * ProgressDialog.
 */
package com.dornero.android.joint.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class LoginProgressDialog extends ProgressDialog {
	final LoginProgress owner;

	LoginProgressDialog(LoginProgress progress, Context context) {
		super(context);
		owner = progress;
	}

	// swallows the back key so the dialog cannot be cancelled
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
}
