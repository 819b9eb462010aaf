/*
 * Stand-in for the Unity engine's player activity (Unity's classes.jar, not served by any
 * registry). A plain activity: the game view the engine would draw is not there.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
