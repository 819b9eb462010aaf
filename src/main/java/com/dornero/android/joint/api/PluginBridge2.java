package com.dornero.android.joint.api;

import android.content.Context;
import android.util.Log;

import com.s1.lib.util.SdkException;
import com.dornero.android.joint.JointManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection wrapper around the channel plugin class named by JointManager, created lazily on
 * first lookup.
 */
public class PluginBridge2 {
	
	private Class<?> pluginClass;
	private Object pluginInstance;

	private static String getPluginClassName() {
		return JointManager.getInstance().getPluginSdkClassName();
	}
	
	public static List<String> listPublicMethodNames() {
		List<String> methodNames = new ArrayList<String>();
		try {
			Class<?> cls = Class.forName(getPluginClassName());
			Method[] methods = cls.getDeclaredMethods();
			for (Method m : methods) {
				// Exact comparison: a method that is public plus static, final or synchronized has
				// other modifier bits set and is left out.
				if (Modifier.PUBLIC == m.getModifiers()) {
					methodNames.add(m.getName());
				}
			}
		} catch (Exception e) {
			// ignore
		}
		
		return methodNames;
	}

	protected static void initConfig(Context context) {
		JointManager.getInstance().initCfgConfigFile(context);
	}

	final Object invokeMethod( Method method, Object... args) throws SdkException {
		if (null == method) {
			// Also thrown when invoke fails for any reason, including an exception raised inside
			// the plugin method itself.
			throw new SdkException("该渠道还未实现此方法!");
	    }
		try {
			Object invokeResult = method.invoke(pluginInstance, args);
			return invokeResult;
		} catch (Exception e) {
			throw (SdkException) new SdkException("该渠道还未实现此方法!").initCause(e);
	    }
	}

	final Method findMethod( String methodName, Class<?>... parameterTypes) {
		Method method;
		try {
			
			// The first lookup loads and instantiates the plugin; failure throws a
			// RuntimeException that the catch below turns into a null return.
			if (null == pluginClass) {
				loadPluginInstance();
			}
			method = pluginClass.getDeclaredMethod(methodName, parameterTypes);
		} catch (Exception e) {
			method = null;
			Log.d("ApiPlugin", methodName + " is not found.");
		}
		return method;
	}

	private void loadPluginInstance() {
		try {
			pluginClass = Class.forName(JointManager.getInstance()
					.getPluginSdkClassName());
			pluginInstance = pluginClass.newInstance();
		} catch (Exception e) {
			pluginClass = null;
			throw new RuntimeException("className:"
					+ JointManager.getInstance().getPluginSdkClassName()
					+ " happen exception");
		}
	}
}
