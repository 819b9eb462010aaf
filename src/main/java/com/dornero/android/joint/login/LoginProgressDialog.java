package com.dornero.android.joint.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class LoginProgressDialog extends ProgressDialog {
	final LoginProgress owner;

	LoginProgressDialog(LoginProgress loginprogress, Context context) {
		super(context);
		owner = loginprogress;
	}

	// swallows the back key so the dialog cannot be cancelled
	public final boolean onKeyDown(int i, KeyEvent keyevent) {
		// Key code 4 is KEYCODE_BACK.
		if (i == 4)
			return true;
		else
			return super.onKeyDown(i, keyevent);
	}
}
