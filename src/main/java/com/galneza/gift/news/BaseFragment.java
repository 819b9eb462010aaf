package com.galneza.gift.news;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/** What the gift centre's pages share: results handed to the main thread, and toasts. */
public class BaseFragment extends Fragment {
	private Toast toast;

	/**
	 * Posts obj to the handler's thread under the given what code.
	 */
	public void sendData(int what, Object obj, Handler handler) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public void showMsg(String msg) {
		// Skips the toast once the fragment is detached.
		if (getActivity() != null) {
			showToast(getActivity(), msg, Toast.LENGTH_SHORT);
		}
	}

	/** One toast at a time: a new text replaces the one showing. */
	public void showToast(Context context, String msg, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
}
