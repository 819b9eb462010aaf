/*
 * A Unity player activity that builds a GameGuardController with itself as listener and forwards
 * resume, pause and destroy to it. Each callback becomes a string argument sent to Unity with
 * UnitySendMessage. The argument starts with the numeric code and a suffix chosen per code, and
 * some events append values decoded by GameGuardEventParser. If construction throws, the exception
 * is printed and client stays null, which each lifecycle method then skips.
 */
package com.callebex.security.GameGuard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.security.GameGuardController;
import android.support.v4.security.coN;
import android.support.v4.security.nUL;

import com.callebex.security.Exception.GameGuardException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GameGuardUnityActivity extends UnityPlayerActivity implements GameGuardEventListener{
	private Context context = null;
	/**
	 * Null until construction succeeds and again after onDestroy.
	 */
	private GameGuardController client = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		
		try {
			// Passing this activity as the listener routes onEvent, onError and onDetected back
			// into this class.
			client = new GameGuardController(context, GameGuardUnityActivity.this, true, true);
		} catch (GameGuardException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		// Any Throwable from the controller is printed and swallowed, so super.onResume still
		// runs.
		if(client != null)
		{
			try {
				// The controller resumes before super.onResume, and onPause likewise pauses it
				// before super.onPause, so it changes state ahead of the player each time.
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
				// Cleanup runs before the reference is dropped and before super.onDestroy, and a
				// failure here still continues to both.
				client.cleanup();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		client = null;
		
		// Only requests a collection, which the runtime may ignore.
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onEvent(int eventCode, byte[] msg) {
		// UPDATE_DELAYED and any unknown event code keep this empty argument, and it is still sent
		// below.
		String argument = "";
		if(eventCode == GameGuardEventType.Event.ENGINE_START){
			// For ENGINE_START the parser returns one value read from the first four bytes of msg,
			// appended after a separator.
			Object[] objects = GameGuardEventParser.getInstance().parse(GameGuardEventType.EVENT, GameGuardEventType.Event.ENGINE_START, msg);
			argument = new StringBuilder().append(eventCode).append(coN.try_("")).toString();
			for (Object object : objects) {
				argument = new StringBuilder().append(argument).append(nUL.try__8("")).append(object).toString();
			}
		}else if(eventCode == GameGuardEventType.Event.ENGINE_INITIALIZED){
			argument = new StringBuilder().append(eventCode).append(coN.try_("")).toString();
		}else if(eventCode == GameGuardEventType.Event.ENGINE_STOP){
			argument = new StringBuilder().append(eventCode).append(nUL.try__8("")).toString();
		}else if(eventCode == GameGuardEventType.Event.UPDATE_START){
			argument = new StringBuilder().append(eventCode).append(coN.try_("")).toString();
		}else if(eventCode == GameGuardEventType.Event.UPDATE_DOWNLOAD){
			// Parsed with event_type 0 as well, so the result is the first four bytes as a decimal
			// string; bytes 0x32,0,0,0 append "50".
			Object[] objects = GameGuardEventParser.getInstance().parse(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_DOWNLOAD, msg);
			argument = new StringBuilder().append(eventCode).append(nUL.try__8("")).toString();
			for (Object object : objects) {
				argument = new StringBuilder().append(argument).append(coN.try_("")).append(object).toString();
			}
		}else if(eventCode == GameGuardEventType.Event.UPDATE_COMPLETE){
			argument = new StringBuilder().append(eventCode).append(nUL.try__8("")).toString();
		}else if(eventCode == GameGuardEventType.Event.UPDATE_FAIL){
			argument = new StringBuilder().append(eventCode).append(coN.try_("")).toString();
		}else if(eventCode == GameGuardEventType.Event.UPDATE_DOWNLOADING){
			Object[] objects = GameGuardEventParser.getInstance().parse(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_DOWNLOADING, msg);
			argument = new StringBuilder().append(eventCode).append(nUL.try__8("")).toString();
			for (Object object : objects) {
				argument = new StringBuilder().append(argument).append(coN.try_("")).append(object).toString();
			}
		}else if(eventCode == GameGuardEventType.Event.UPDATE_CHECK){
			argument = new StringBuilder().append(eventCode).append(nUL.try__8("")).toString();
		}
		
		// Every event is sent, handled or not, using the same two calls with the same arguments as
		// in onError.
		UnityPlayer.UnitySendMessage(coN.try_(""), nUL.try__8(""), argument);
	}

	@Override
	public void onError(int errorCode, byte[] msg) {
		String argument = "";
		// ERROR_NOTHING, ERROR_ENGINE_INIT and ERROR_MANDATORY_FILE_DOES_NOT_EXIST have no branch,
		// so they send an empty argument; msg is never read in this method.
		if(errorCode == GameGuardEventType.Error.ERROR_CONNECT_TO_UPDATE_SERVER){
			argument = new StringBuilder().append(errorCode).append(coN.try_("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_DOWNLOAD_UPDATE_FILE){
			argument = new StringBuilder().append(errorCode).append(nUL.try__8("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_DOWNLOAD_MODULE_FILE){
			argument = new StringBuilder().append(errorCode).append(coN.try_("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_CONNECT_TO_GATEWAY_SERVER){
			argument = new StringBuilder().append(errorCode).append(nUL.try__8("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_KEY_IS_NULL){
			argument = new StringBuilder().append(errorCode).append(coN.try_("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_NETWORK_ACTIVATION){
			argument = new StringBuilder().append(errorCode).append(nUL.try__8("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_OPEN_REMOTE_UPDATE_FILE){
			argument = new StringBuilder().append(errorCode).append(coN.try_("")).toString();
		}else if(errorCode == GameGuardEventType.Error.ERROR_LIBENGINE_FATAL){
			argument = new StringBuilder().append(errorCode).append(nUL.try__8("")).toString();
		}
		
		UnityPlayer.UnitySendMessage(coN.try_(""), nUL.try__8(""), argument);
	}

	@Override
	public void onDetected(int detectCode, byte[] msg) {
		String argument = "";
		// msg is never parsed here, so process and caller details are not forwarded, only the code
		// and a suffix. Codes without a case, including DETECT_UNCLASSIFIED_WARNING (34), take the
		// default branch.
		switch(detectCode)
		{
		case GameGuardEventType.Detect.DETECT_NOTHING:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_WIRED_ROOT_PROCESS:
			argument = new StringBuilder().append(detectCode).append(nUL.try__8("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_INVALID_INSTALLED_APK:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_MODULE_MODIFICATION:
			argument = new StringBuilder().append(detectCode).append(nUL.try__8("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_SYSTEM_MODIFICATION:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_DEBUGGING:
			argument = new StringBuilder().append(detectCode).append(nUL.try__8("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_MEMORY_TAMPERING:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			break;
		case GameGuardEventType.Detect.DETECT_INVALID_LICENSE_USES:
			argument = new StringBuilder().append(detectCode).append(nUL.try__8("")).toString();
			
			break;
		case GameGuardEventType.Detect.DETECT_BAD_APPLICATION_INSTALLED:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			
			break;
		case GameGuardEventType.Detect.DETECT_NON_STANDARD_ENVIRONMENT:
			argument = new StringBuilder().append(detectCode).append(nUL.try__8("")).toString();
			break;
		default:
			argument = new StringBuilder().append(detectCode).append(coN.try_("")).toString();
			break;
		}
		
		// The two helper calls appear in the opposite order from onEvent and onError.
		UnityPlayer.UnitySendMessage(nUL.try__8(""), coN.try_(""), argument);
	}
}
