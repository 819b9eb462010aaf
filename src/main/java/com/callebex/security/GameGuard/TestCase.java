/*
 * Loads a native library when the class initialises and exposes four public test methods. Each one
 * forwards its arguments unchanged to a private native method and returns that method's boolean
 * result. A single shared instance is created lazily through getInstance.
 */
package com.callebex.security.GameGuard;

import android.content.Context;
import android.support.v4.security.nuL;

public class TestCase {
		
	private static final String modifier = "Modifier";
	
	static {
			try {
				// A load failure is swallowed, so the class still initialises; the error appears
				// only when a native method is first called, as an UnsatisfiedLinkError.
				System.loadLibrary(nuL.try__2(""));
			} catch(UnsatisfiedLinkError loadError) {			
			}
		}
	
		private static TestCase instance = null;
		
		public TestCase() {			
		}
		
		public static TestCase getInstance() {
			if (instance == null) {
				instance = new TestCase();
			}
			return instance;
		}
		
		/**
		 * The caller's result flag goes to native code unchanged, and the returned boolean is
		 * whatever the native check decides.
		 */
		public boolean testEngineIntegrityLogic(final Context context, boolean result) {	
			return tcaseEngine(context, result);
		}
		
		public boolean testStubIntegrityLogic(final Context context, boolean result) {	 	
			return tcaseStub(context, result);
		}
		
		public boolean testOdexIntegrityLogic(final Context context, boolean result) {			
			return tcaseOdex(context, result);
		}
		
		public boolean testCrashHandlingLogic(final Context context) {			
			return tcaseCrash(context);
		}
		
		
		// TC 1. 엔진 무결성을 검증하기 위한 테스트
		private native boolean tcaseEngine(final Context context, boolean result);		
		
		// TC 2. 엔진의 stub 무결성을 검증하기 위한 테스트
		private native boolean tcaseStub(final Context context, boolean result);	 
				
		// TC 3. 엔진의 ODEX 무결성을 검증하기 위한 테스트
		private native boolean tcaseOdex(final Context context, boolean result);
		
		// TC 6. 오류 처리 로직을 위한 테스트
		private native boolean tcaseCrash(final Context context);		
}
