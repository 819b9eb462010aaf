/*
 * Shows a centred long toast over a dimmed window with no title, then finishes itself from a
 * background thread after four seconds. The toast text joins the package name, a separator and a
 * warning text, and the separator and the warning text are each chosen by the default locale's
 * language.
 */
package com.callebex.security.DexProtect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.security.coN;
import android.support.v4.security.nUL;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

public class WarningActivity extends Activity {
	private Activity activity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		// requestWindowFeature is only honoured before content is added, so it stays at the top of
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A dimAmount of 0.7 darkens what lies behind to 70 percent, and it only takes effect
		// because FLAG_DIM_BEHIND is set above.
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);
		
		String warningText = nUL.try__8("");
		// The else-if is reached only when the startsWith test fails, and either branch overrides
		// the default text.
		if(Locale.getDefault().getLanguage().startsWith(coN.try_("")))
			warningText = nUL.try__8("");
		else if(Locale.getDefault().getLanguage().compareTo(coN.try_("")) == 0)
			warningText = nUL.try__8("");

		String separator = coN.try_("");
		if(Locale.getDefault().getLanguage().startsWith(nUL.try__8("")))
			separator = coN.try_("");
		
		Toast toast = Toast.makeText(this, new StringBuilder().append(getPackageName()).append(separator).append(warningText).toString(), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// Close the warning after the toast has been shown for a while
		new Thread(){
			@Override
			public void run() {
				try {
					// An interrupt cuts the wait short, but the activity is still finished below.
					Thread.sleep(4000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// finish is called from this worker thread, not from the UI thread.
				getActivity(WarningActivity.this).finish();
			}
		}.start();
	}

	/**
	 * Returns the instance stored in onCreate, which is the same object that was passed in.
	 */
	public static Activity getActivity(WarningActivity warningActivity)
	{
		return warningActivity.activity;
	}
}
