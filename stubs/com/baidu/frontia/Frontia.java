/*
 * Stand-in for Baidu Frontia's entry class (vendor library, served by no registry here). Only the
 * members the shell wrappers call: one push, share and statistics service for the process.
 */
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaPush;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
	private static FrontiaPush sPush;
	private static FrontiaSocialShare sSocialShare;
	private static FrontiaStatistics sStatistics;

	public static synchronized FrontiaPush getPush() {
		if (sPush == null)
			sPush = new FrontiaPush();
		return sPush;
	}

	public static synchronized FrontiaSocialShare getSocialShare() {
		if (sSocialShare == null)
			sSocialShare = new FrontiaSocialShare();
		return sSocialShare;
	}

	public static synchronized FrontiaStatistics getStatistics() {
		if (sStatistics == null)
			sStatistics = new FrontiaStatistics();
		return sStatistics;
	}
}
