/*
 * Base class for the plugins PluginManager creates and initialises. It keeps the application
 * context that init sets and a main-thread Handler, which post and makeToast use. It also holds at
 * most one loading dialog at a time. invoke finds a declared method by name and exact parameter
 * types, searching up the class chain, and calls it by reflection.
 */
package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the plugins the {@link PluginManager} loads by name.
 */
public abstract class Plugin implements PluginInterface {

	/**
	 * Bound to the main looper, so tasks given to post run on the UI thread whichever thread calls
	 * post.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context applicationContext;
	private ProgressDialog loadingBar;

	/** Called by the manager once the plugin is created; runs onInitialize once per application. */
	final void init(Context appContext) {
		// The check is by reference: a second init with the same context does nothing, but a
		// different context replaces the stored one and runs onInitialize again.
		if (applicationContext != appContext) {
			applicationContext = appContext;
			onInitialize(appContext);
		}
	}

	protected abstract void onInitialize(Context applicationContext);

	@Override
	public Context getApplicationContext() {
		return applicationContext;
	}

	/** Runs the task on the main thread. */
	public void post(Runnable task) {
		mainHandler.post(task);
	}

	@Override
	public void makeToast(final CharSequence text) {
		post(new Runnable() {
			@Override
			public void run() {
				// Toast needs a looper thread, hence the post; applicationContext is read when the
				// task runs, not when makeToast is called.
				Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getString(String id) {
		return null;
	}

	public Drawable getDrawable(String id) {
		return null;
	}

	@Override
	public String getVersion() {
		return "";
	}

	@Override
	public String getDescription() {
		return getClass().getName();
	}

	@Override
	public void showLoadingBar(Activity context) {
		// Dismissing first keeps a single dialog, so a second call cannot lose the reference to
		// one still showing.
		closeLoadingBar();
		// Indeterminate and not cancelable, so the back key cannot close it; only closeLoadingBar
		// does.
		loadingBar = ProgressDialog.show(context, null, null, true, false);
	}

	@Override
	public void closeLoadingBar() {
		if (loadingBar != null) {
			loadingBar.dismiss();
			loadingBar = null;
		}
	}

	@Override
	public ResourceLoader getResourceManager() {
		return null;
	}

	/** Calls a method of this plugin by name, a static one too. */
	@Override
	public Object invoke(String command, Class<?>[] type, Object[] value) {
		Method method = null;
		// getDeclaredMethod sees private methods but only those of one class, so the loop climbs
		// to Object; the first match wins, so a subclass's method hides the parent's.
		for (Class<?> c = getClass(); c != null && method == null; c = c.getSuperclass()) {
			try {
				// Types must match exactly, so int.class and Integer.class find different methods.
				method = c.getDeclaredMethod(command, type);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		if (method == null) {
			throw new IllegalArgumentException("no method " + command + " in " + getClass().getName());
		}
		try {
			method.setAccessible(true);
			return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : this, value);
		} catch (InvocationTargetException e) {
			// The exception the target method threw becomes the cause, not the reflection wrapper.
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
