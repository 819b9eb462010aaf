/*
 * Stand-in for the Unity engine's player (Unity's classes.jar, not served by any registry).
 * UnitySendMessage records each message (game object, method, argument) instead of handing it
 * to a script.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Messages sent so far, each as { gameObject, methodName, argument }. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String methodName, String argument) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, methodName, argument });
		}
	}
}
