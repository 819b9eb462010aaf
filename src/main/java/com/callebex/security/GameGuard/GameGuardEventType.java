/*
 * Integer codes for callback types, event kinds, errors, detections and update states, plus a test
 * that marks detection codes 1 to 31 as critical. Detect.Inner holds a finer set of detection
 * codes in the same numeric space as the outer Detect codes. Some names, and values such as 2 to
 * 7, mean different conditions in the two sets.
 */
package com.callebex.security.GameGuard;

public class GameGuardEventType {
	/**
	 * Inclusive range, so 0 and every code from 32 upward, such as
	 * DETECT_BAD_APPLICATION_INSTALLED, are not critical.
	 */
	public static boolean IsCriticalLevelDectection(int detect_code){
		return detect_code >= 1 && detect_code <= 31;
	}
	
	public class Event{
		/**
		 * Event codes are not contiguous, because 3 and 4 are unused.
		 */
		public static final int ENGINE_START 	= 0;
		public static final int ENGINE_INITIALIZED 	= 1;
		public static final int ENGINE_STOP 	= 2;
		public static final int UPDATE_START = 5;
		public static final int UPDATE_COMPLETE = 6;
		public static final int UPDATE_DOWNLOAD = 7;
		public static final int UPDATE_DOWNLOADING = 8;
		public static final int UPDATE_CHECK = 9;
		public static final int UPDATE_FAIL = 10;
		public static final int UPDATE_DELAYED = 11;
	}
	
	public class Error{
		/**
		 * Codes 0 to 9 run in sequence, and the fatal code stands apart at 9999.
		 */
		public static final int ERROR_NOTHING = 0;
		public static final int ERROR_CONNECT_TO_UPDATE_SERVER = 1;
		public static final int ERROR_DOWNLOAD_UPDATE_FILE = 2;
		public static final int ERROR_DOWNLOAD_MODULE_FILE = 3;
		public static final int ERROR_CONNECT_TO_GATEWAY_SERVER = 4;
		public static final int ERROR_KEY_IS_NULL = 5;
		public static final int ERROR_NETWORK_ACTIVATION = 6;
		public static final int ERROR_OPEN_REMOTE_UPDATE_FILE = 7;
		public static final int ERROR_ENGINE_INIT = 8;
		public static final int ERROR_MANDATORY_FILE_DOES_NOT_EXIST = 9;
		public static final int ERROR_LIBENGINE_FATAL = 9999;
	}
	
	public class Detect{
		public class Inner{
			/**
			 * Each later constant is its predecessor plus one, so
			 * DETECT_CRITICAL_THREAD_NOT_RUNNING comes to 19, and inserting a line shifts every
			 * value after it.
			 */
			public static final int DETECT_WIRED_ROOT_PROCESS = 1;
			public static final int DETECT_INVALID_APK_FILE = DETECT_WIRED_ROOT_PROCESS+1;	
			public static final int DETECT_INVALID_APK_SIGN = DETECT_INVALID_APK_FILE+1;
			public static final int DETECT_INVALID_ODEX_FILE = DETECT_INVALID_APK_SIGN+1;
			public static final int DETECT_INVALID_ODEX_IN_MEMORY = DETECT_INVALID_ODEX_FILE+1;
			public static final int DETECT_INVALID_LIBC_SO = DETECT_INVALID_ODEX_IN_MEMORY+1;
			public static final int DETECT_INVALID_LIBDVM_SO = DETECT_INVALID_LIBC_SO+1;
			public static final int DETECT_INVALID_LIBRUNTIME_SO = DETECT_INVALID_LIBDVM_SO+1;
			public static final int DETECT_INVALID_APPLIB_SO = DETECT_INVALID_LIBRUNTIME_SO+1;
			public static final int DETECT_INVALID_LIBENGINE_SO = DETECT_INVALID_APPLIB_SO+1;
			public static final int DETECT_DEBUGGING = DETECT_INVALID_LIBENGINE_SO+1;
			public static final int DETECT_MEMORY_TAMPERING = DETECT_DEBUGGING+1;
			public static final int DETECT_INVALID_FRAMEWORK_FILES = DETECT_MEMORY_TAMPERING+1;
			public static final int DETECT_INVALID_LICENSE_USES = DETECT_INVALID_FRAMEWORK_FILES+1;
			public static final int DETECT_INVALID_FRAMEWORK_IN_MEMORY = DETECT_INVALID_LICENSE_USES+1;
			public static final int DETECT_INVALID_SMITH = DETECT_INVALID_FRAMEWORK_IN_MEMORY+1;
			public static final int DETECT_INVALID_UNITY_ASSEMBLY = DETECT_INVALID_SMITH+1;
			public static final int DETECT_MEMORY_SCANNING = DETECT_INVALID_UNITY_ASSEMBLY+1;
			public static final int DETECT_CRITICAL_THREAD_NOT_RUNNING = DETECT_MEMORY_SCANNING+1;
			/**
			 * The chain restarts at 32, leaving 20 to 31 unused. From here up to 40 for
			 * DETECT_INSTALLABLE_NON_MARKET_APPS, every code is outside the critical range.
			 */
			public static final int DETECT_EMULATOR = 32;
			public static final int DETECT_BAD_APPLICATION_INSTALLED = DETECT_EMULATOR+1;
			public static final int DETECT_ROOTING_ENVIRONMENT = DETECT_BAD_APPLICATION_INSTALLED+1;
			public static final int DETECT_SPEEDHACK = DETECT_ROOTING_ENVIRONMENT+1;
			public static final int DETECT_INVALID_FD0_PERMISSION = DETECT_SPEEDHACK+1;
			public static final int DETECT_CUSTOMROM = DETECT_INVALID_FD0_PERMISSION+1;
			public static final int DETECT_USBDEBUGGING_FLAG = DETECT_CUSTOMROM+1;
			public static final int DETECT_INVALID_LOCAL_HASH = DETECT_USBDEBUGGING_FLAG+1;
			public static final int DETECT_INSTALLABLE_NON_MARKET_APPS = DETECT_INVALID_LOCAL_HASH+1;
		}
		
		public static final int DETECT_NOTHING = 0;
		/**
		 * The parser and the Unity activity compare against these outer codes, which run 1 to 7
		 * and then 32 to 34. DETECT_MEMORY_TAMPERING is 6 here but 12 in Inner, and
		 * DETECT_DEBUGGING is 5 here but 11 in Inner.
		 */
		public static final int DETECT_WIRED_ROOT_PROCESS = Inner.DETECT_WIRED_ROOT_PROCESS;
		public static final int DETECT_INVALID_INSTALLED_APK = DETECT_WIRED_ROOT_PROCESS+1;
		public static final int DETECT_MODULE_MODIFICATION = DETECT_INVALID_INSTALLED_APK+1;
		public static final int DETECT_SYSTEM_MODIFICATION = DETECT_MODULE_MODIFICATION+1;
		public static final int DETECT_DEBUGGING = DETECT_SYSTEM_MODIFICATION+1;
		public static final int DETECT_MEMORY_TAMPERING = DETECT_DEBUGGING+1;
		public static final int DETECT_INVALID_LICENSE_USES = DETECT_MEMORY_TAMPERING+1;
		public static final int DETECT_BAD_APPLICATION_INSTALLED = 32;
		public static final int DETECT_NON_STANDARD_ENVIRONMENT = DETECT_BAD_APPLICATION_INSTALLED+1;
		public static final int DETECT_UNCLASSIFIED_WARNING = DETECT_NON_STANDARD_ENVIRONMENT+1;
	}

	public class Update{
		public static final int STATE_UPDATABLE = 0;
		public static final int STATE_NON_UPDATABLE = 1;
	}
	
	/**
	 * These are the event_type values the parser switches on: 0 has an event case, 2 has a detect
	 * case, and 1 has no case, so it returns null.
	 */
	public static final int EVENT = 0;
	public static final int ERROR = 1;
	public static final int DETECT = 2;
}
