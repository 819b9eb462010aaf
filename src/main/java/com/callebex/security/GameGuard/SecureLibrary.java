/*
 * Builds protection objects on request. The constructor stores the event invoker and creates the
 * shared provider on first use. newInstance matches the requested name against two decoded names
 * and returns either an object factory or an integrity manager. Each comes from the provider when
 * the SDK is 9 or higher and debugMode is false, and from a local class otherwise. Both integrity
 * manager paths register the stored invoker as listener, and any failure is rethrown as
 * GameGuardException.
 */
package com.callebex.security.GameGuard;

import android.content.Context;
import android.os.Build;
import android.support.v4.security.SecureObjectFactoryImpl;
import android.support.v4.security.VerifierRegistry;
import android.support.v4.security.coM1;
import android.support.v4.security.coN;
import android.support.v4.security.nuL;
import android.util.Log;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.Interface.BaseEventInvoker;
import com.callebex.security.Interface.ObjectIntegrityManager;

public class SecureLibrary {

	private BaseEventInvoker eventInvoker = null;
	private boolean debugMode = true;
	/**
	 * Static, so every SecureLibrary shares one provider built from the context of the first
	 * successful constructor call; later contexts are ignored.
	 */
	private static coM1 provider = null;	
	
	public SecureLibrary(final Context context, BaseEventInvoker invoker) throws GameGuardException {
				
		if (!debugMode) {
			Log.e(nuL.try__2(""), coN.try_(""));
		}
		
		this.eventInvoker = invoker;
		
		try {
			if (provider == null) {			
				provider = new coM1(context, nuL.try__2(""));  
			}	
		} catch(Exception loadException) {
			// Passes the cause of the caught exception, not the exception itself, so the chained
			// cause may be null.
			throw new GameGuardException(coN.try_(""), loadException.getCause());
		}
	}
	
	
	
	public Object newInstance(String className) throws GameGuardException {
		
		Object object = null; 	 
		
		try {	
			// compareTo returning 0 means exact string equality; a null className throws
			// NullPointerException here, which the catch below wraps.
			if (className.compareTo(coN.try_("")) == 0) {

				// Object 생성 공장을 생성한다. 
				if (Build.VERSION.SDK_INT >= 9 && debugMode == false) {				 		
					object =  provider.try_(nuL.try__2(""));
				}
				else {
					object = new SecureObjectFactoryImpl();
				}
			}
			else 
				if (className.compareTo(coN.try_("")) == 0) {
	
					// Object Integrity 생성한다.  
					if (Build.VERSION.SDK_INT >= 9 && debugMode == false) {		
						// A provider result that is not an ObjectIntegrityManager throws
						// ClassCastException, which is wrapped like any other failure.
						object = (ObjectIntegrityManager) provider.try_(nuL.try__2(""));
						((ObjectIntegrityManager) object).registerListener(eventInvoker);
					}
					else {
						object = VerifierRegistry.getInstance();
						((VerifierRegistry) object).registerListener(eventInvoker);
					}
				}
		} catch(Exception exception) {
			exception.printStackTrace();
			throw new GameGuardException(coN.try_(""), exception.getCause());
		}
		// Null when the name matches neither branch.
		return object;		
	}
}
