package com.galneza.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galneza.config.AppConfig;

/** A "please wait" dialog; cancelling it tells the listener, which may stop the pending work. */
public class TipsDialog extends Dialog {

	public interface DialogListener {
		void onClick();
	}

	/**
	 * The layout is looked up by name. Cancelling calls listener.onClick; with a null listener the
	 * dialog just closes.
	 */
	public TipsDialog(Context context, int style, final DialogListener listener) {
		super(context, style);
		setContentView(AppConfig.resourceId(context, "sjmyprogressbar", "layout"));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}
}
