/*
 * Wires the Unity lifecycle to a GameGuardController the same way as GameGuardUnityActivity, but
 * passes a null listener, so this class gets no callbacks and sends nothing to Unity. A
 * construction failure is printed and leaves client null, which each lifecycle method then skips.
 */
package com.callebex.security.GameGuard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.security.GameGuardController;

import com.callebex.security.Exception.GameGuardException;
import com.unity3d.player.UnityPlayerActivity;

public class GameGuardUnitySingleActivity extends UnityPlayerActivity{
	private Context context = null;
	private GameGuardController client = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		
		try {
			client = new GameGuardController(context, null, true, true);
		} catch (GameGuardException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		if(client != null)
		{
			try {
				client.resume();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		super.onResume();
	}
	
	public void onPause()
	{
		if(client != null)
		{
			try {
				client.pause();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		super.onPause();
	}
	
	public void onDestroy()
	{
		if(client != null)
		{
			try {
				client.cleanup();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// Dropped after cleanup, so the null checks skip the controller from here on.
		client = null;
		
		System.gc();
		
		super.onDestroy();
	}
	
}
