/*
 * Subclass of GameGuardController whose methods each call the superclass method of the same name
 * and return its result unchanged, so all behaviour is the controller's. The constructor passes
 * the context, the listener and two true flags.
 */
package com.callebex.security.GameGuard;

import android.content.Context;
import android.support.v4.security.GameGuardController;

import com.callebex.security.Exception.GameGuardException;

public class GameGuardClient extends GameGuardController
{
	public GameGuardClient(Context context, GameGuardEventListener listener) throws GameGuardException 
	{
		super(context, listener, true, true);
	}

	public void setConnectionTimeout(int time)
	{
		super.setConnectionTimeout(time);
	}
	
	public boolean isInitialized()
	{
		return super.isInitialized();
	}
	
	public void conditionCallback(int eventType, int eventCode, byte[] data)
	{
		super.conditionCallback(eventType, eventCode, data);
	}
	
	public void cleanup()
	{
		super.cleanup();
	}
	
	public void pause()
	{
		super.pause();
	}
	
	public void resume()
	{
		super.resume();
	}
	
	/**
	 * The code, data and result arrays are handed to the superclass as given, and its int is
	 * returned.
	 */
	public int command(int code, byte[] data, byte[] result)
	{
		return super.command(code, data, result);
	}
	
	public String getVersion()
	{
		return super.getVersion();
	}
}
