/*
 * Stand-in for the game shell's native bridge (the "gardenia" shell's native code, not part of this
 * tree). It records the callbacks it gets, each as {handler, result}.
 */
package com.talnolor.shell;

import java.util.ArrayList;
import java.util.List;

public class GardeniaHelper {
	public static final List<int[]> shareCallbacks = new ArrayList<int[]>();

	public static synchronized void native_baiduShareCallback(int handler, int result) {
		shareCallbacks.add(new int[] { handler, result });
	}
}
