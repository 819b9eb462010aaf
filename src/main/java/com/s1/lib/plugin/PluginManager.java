package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.s1.lib.plugin.interfaces.PluginInterface;

/**
 * Loads the plugins named in the asset table {@link #PLUGIN_TABLE} (lines "name=class") and finds
 * them by name.
 */
public final class PluginManager {

	private static final String TAG = "PluginManager";
	static final String PLUGIN_TABLE = "skynet/plugins";

	private static PluginManager sDefault;

	private final Context appContext;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private boolean loaded;

	private PluginManager(Context appContext) {
		this.appContext = appContext;
	}

	/** The first call passes a context; later calls may pass null. */
	public static synchronized PluginManager getDefault(Context context) {
		// A different application context replaces the manager, dropping its loaded plugins. A
		// null context returns the current manager, which is null before any context was given.
		if (context != null && (sDefault == null
				|| sDefault.appContext != context.getApplicationContext())) {
			sDefault = new PluginManager(context.getApplicationContext());
		}
		return sDefault;
	}

	/** Creates each plugin of the table once; false when one cannot be had. */
	public synchronized boolean loadAllPlugins() {
		// Set only after every plugin loaded, so after a failure the next call rereads the table
		// and creates all plugins again.
		if (loaded) {
			return true;
		}
		Properties table = new Properties();
		try {
			InputStream in = appContext.getAssets().open(PLUGIN_TABLE);
			try {
				table.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read the plugin table " + PLUGIN_TABLE, e);
			return false;
		}
		// Properties gives the names as a set with no fixed order, so the map's order is not the
		// file's.
		for (String name : table.stringPropertyNames()) {
			// Trimmed to drop trailing spaces after the class name.
			String className = table.getProperty(name).trim();
			try {
				// Throwable is caught, so a missing class, a failed static initializer or a failed
				// cast all end the load with false; plugins put before that stay in the map.
				Plugin plugin = create(Class.forName(className));
				plugin.init(appContext);
				plugins.put(name, plugin);
			} catch (Throwable e) {
				Log.e(TAG, "cannot load plugin " + name + " (" + className + ")", e);
				return false;
			}
		}
		loaded = true;
		return true;
	}

	/** The class's own singleton where it has a static getInstance(), else a new instance. */
	private static Plugin create(Class<?> cls) throws Exception {
		try {
			// getMethod finds only public methods, inherited ones included; a non-static
			// getInstance falls through to the constructor.
			Method getInstance = cls.getMethod("getInstance");
			if (Modifier.isStatic(getInstance.getModifiers())) {
				return (Plugin) getInstance.invoke(null);
			}
		} catch (NoSuchMethodException e) {
			// no singleton
		}
		Constructor<?> c = cls.getDeclaredConstructor();
		// Lets a private no-argument constructor be used.
		c.setAccessible(true);
		return (Plugin) c.newInstance();
	}

	public Plugin findPlugin(String name) {
		// null for an unknown name or before loading.
		return plugins.get(name);
	}

	public List<PluginInterface> findAllPlugins(Class<?> type) {
		List<PluginInterface> found = new ArrayList<PluginInterface>();
		// In map order; an empty list when none match.
		for (Plugin p : plugins.values()) {
			if (type.isInstance(p)) {
				found.add(p);
			}
		}
		return found;
	}
}
