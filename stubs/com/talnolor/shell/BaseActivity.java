/*
 * Stand-in for the game shell's host activity (the "gardenia" shell, not part of this tree), which
 * hands itself to the Baidu wrappers. A plain Activity.
 */
package com.talnolor.shell;

import android.app.Activity;

public class BaseActivity extends Activity {
}
