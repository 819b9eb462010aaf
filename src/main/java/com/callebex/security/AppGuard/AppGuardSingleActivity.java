/*
 * Activity that creates an AppGuardClient in onCreate and forwards pause, resume and destroy to
 * it. Each call is wrapped so that any Throwable is printed and the activity lifecycle still
 * continues.
 */
package com.callebex.security.AppGuard;

import android.app.Activity;
import android.os.Bundle;

public class AppGuardSingleActivity extends Activity {
	
	//AppGuard
	private AppGuardClient guardClient = null;
	

	public void onDestroy() {
		if(null != guardClient){
			try {
				guardClient.cleanup();	//AppGuard cleanup
			}catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Cleared even when cleanup threw, so the reference is dropped before the collection
		// request.
		guardClient = null;
		System.gc();
		super.onDestroy();
	}

	public void onPause() {
		if(null != guardClient){
			try {
				guardClient.pause();	
			}catch (Throwable t) {
				t.printStackTrace();
			}
		}
		super.onPause();
	}

	public void onResume() {
		if(null != guardClient){
			try {
				guardClient.resume();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		super.onResume();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The listener passed here is null. If construction throws, guardClient stays null and
			// every later lifecycle hook skips it.
			guardClient = new AppGuardClient(AppGuardSingleActivity.this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
