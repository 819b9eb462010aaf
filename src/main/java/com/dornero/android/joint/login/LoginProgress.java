/*
 * Wraps a non-cancelable progress dialog for the login flow. show and hide do not touch the dialog
 * directly but post ShowProgressTask or DismissProgressTask through JointManager.
 */
package com.dornero.android.joint.login;

import android.app.ProgressDialog;
import android.content.Context;

import com.dornero.android.joint.JointManager;

public final class LoginProgress {
	ProgressDialog dialog;

	public LoginProgress(Context context) {
		dialog = new LoginProgressDialog(this, context);
		dialog.setMessage("Loading...");
	}

	private void setMessage(String message) {
		dialog.setMessage(message);
	}

	/**
	 * Exceptions thrown while posting are swallowed, so a failed show does not stop the login.
	 */
	public final void show() {
		try {
			if (dialog != null) {
				JointManager.getInstance().post(new ShowProgressTask(this));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * isShowing is checked when hide is called, so a hide made before a posted show has run posts
	 * nothing.
	 */
	public final void hide() {
		if (dialog != null && dialog.isShowing()) {
			JointManager.getInstance().post(new DismissProgressTask(this));
		}
	}
}
