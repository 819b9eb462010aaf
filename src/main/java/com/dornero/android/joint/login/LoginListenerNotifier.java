/*
 * Runnable posted to the main looper after a successful login; it logs the plugin's class name and
 * calls its onUserLoggedIn. The cast requires the plugin to implement OnLoginListener, which
 * callers check before posting.
 */
package com.dornero.android.joint.login;

import android.util.Log;

import com.s1.lib.plugin.interfaces.OnLoginListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class LoginListenerNotifier implements Runnable {
	final LoginManager owner;
	final PluginInterface pluginInterface;

	LoginListenerNotifier(LoginManager loginManager, PluginInterface plugin) {
		owner = loginManager;
		pluginInterface = plugin;
	}

	public final void run() {
		Log.d("LoginChoose", pluginInterface.getClass().getSimpleName());
		((OnLoginListener)pluginInterface).onUserLoggedIn();
	}
}
