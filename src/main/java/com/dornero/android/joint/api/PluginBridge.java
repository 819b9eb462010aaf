/*
 * Routes SDK calls from the game to a channel plugin class whose name comes from JointManager. The
 * class is loaded by reflection on first use, and same-named methods are invoked on one shared
 * instance. Each public wrapper gets the plugin's declared method from findMethod and runs it
 * through invokeMethod. A missing method or a failed call becomes an SdkException, which most
 * wrappers turn into an ERROR or CANCEL PluginResult, a debug log or a default value. Login and
 * account-switch results are stored in cachedParams, which requestIdsOauth reads later, so one of
 * those must succeed first.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.SdkException;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.login.LoginManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类使用单例模式
 */
public final class PluginBridge {

	/**
	 * A zero-length array used only as the monitor that guards creation of the single instance.
	 */
	private static byte[] LOCK = new byte[0];

	/**
	 * volatile, so a thread that reads a non-null instance outside the lock also sees it fully
	 * constructed.
	 */
	private static volatile PluginBridge instance = null;

	/**
	 * Resolves to the simple name of this final class, so every log line here uses the same tag.
	 */
	protected String logTag = this.getClass().getSimpleName();

	/**
	 * Holds the parameters from the latest successful login or account switch. The wrapped
	 * handlers replace the whole map, and requestIdsOauth consumes its login_oauth_url entry.
	 */
	protected HashMap<String, String> cachedParams = new HashMap<String, String>(0);
	
	/**
	 * Bound to the main looper, so runnables posted through it run on the UI thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Both stay null until the first findMethod call loads them, and every reflective call runs
	 * against pluginInstance.
	 */
	private Class<?> pluginClass;
	private Object pluginInstance;

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private PluginBridge() {
		super();
	}

	/**
	 * 获取该类的唯一实例
	 */
	public static PluginBridge getInstance() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each creating one.
		if(instance == null) {
			synchronized (LOCK) {
				if(instance == null) {
					instance = new PluginBridge();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Queues the runnable on the main thread, where it runs later rather than before this method
	 * returns.
	 */
	private void postToMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Hands a NicknameRequest holding this bridge, the HTTP method, URL, params and callback to
	 * the executor from HttpRequest.getExecutor(). The outcome is reported through the callback.
	 */
	private void submitRequest(String method, String url, HashMap<String, ?> params, ResponseCallback callback) {
		HttpRequest.getExecutor().execute(new NicknameRequest(this, method, url, params, callback));
	}

	/**
	 * Returns the plugin's value, or -200 when the plugin has no no-argument getPaymentMethod or
	 * the call fails.
	 */
	public final int getPaymentMethod() {
		int payMethod;
		try {
			// The cast unboxes the result, so the plugin method must return an Integer.
			payMethod = (Integer) invokeMethod(findMethod("getPaymentMethod"));
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setApiCurrentContext====没有实现该函数");
			}
			payMethod = -200;
		}
		return payMethod;
	}

	/**
	 * 使用缓存的登录参数中的 login_oauth_url 请求 OAuth
	 * 
	 * @param callback
	 *            返回一个应答
	 */
	public final void requestIdsOauth(ResponseCallback callback) {
		// With no callback there is nowhere to report an error, so the request is dropped.
		if (callback == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "===requestIdsOauth error===callback is null");
			}
			return;
		}
		ServerError serr = new ServerError();
		String apiUrl = cachedParams.get("login_oauth_url");
		// A null or empty URL is reported through callback.onError instead of being thrown.
		if (!IoUtils.isNotEmpty(apiUrl)) {
			serr.err_detail= "=requestIdsOauth error=login oauth url is null=";
			callback.onError(serr);
			return;
		}
		// The URL entry is removed so the remaining entries become the request parameters. A
		// second call without a new login or switch finds no URL and reports an error.
		cachedParams.remove("login_oauth_url");
		submitRequest("GET", apiUrl, cachedParams, callback);
	}

	/**
	 * 获得SDK提供的渠道额外参数
	 * 
	 * @param activity
	 */
	public final HashMap<String, String> getExtParams(Activity activity) {
		// Stays null when the plugin lacks getExtParams(Activity) or the call fails, so callers
		// must expect a null map.
		HashMap<String, String> properties = null;
		Method m = null;
		try {
			m = findMethod("getExtParams", Activity.class);
			properties = (HashMap<String, String>) invokeMethod(m, activity);
		} catch (SdkException e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 注销时调用
	 * 
	 * @param context
	 * @param handler
	 */
	public final void logout(Context context, PluginResultHandler handler) throws SdkException {
		// Unlike most wrappers, logout lets SdkException reach the caller, and a null handler
		// makes it a silent no-op.
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====logout====的回调函数为null,请初始化");
			}
			return;
		}
		final Method m = findMethod("logout", Context.class,
				PluginResultHandler.class);
		invokeMethod(m, context, handler);
	}

	/**
	 * 退出时调用
	 * 
	 * @param context
	 * @param handler
	 */
	public final void exit(final Context context, final PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====exit====的回调函数为null,请初始化");
			}
			return;
		}
		try {
			final Method m = findMethod("exit", Context.class,
					PluginResultHandler.class);
			invokeMethod(m, context, handler);
		} catch (SdkException e) {
			// A missing or failing exit is reported as CANCEL rather than ERROR, so the caller's
			// handler still hears back.
			handler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.CANCEL));
		}
	}

	public final void init(Context context, Map<String, Object> properties,
			PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====initialize====的回调函数为null,请初始化");
			}
			return;
		}
		Method method = null;
		try {
			// getDeclaredMethod matches declared parameter types exactly, so the plugin must
			// declare init(Context, Map, PluginResultHandler); a HashMap parameter would not be
			// found.
			method = findMethod("init", Context.class, Map.class, PluginResultHandler.class);
			invokeMethod(method, context, properties, handler);
		} catch (SdkException e) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	/**
	 * 请求支付时调用
	 * 
	 * @param context
	 * @param params
	 * @param handler
	 */
	public final void showChargePage(final Context context, Map<String, Object> params,
			final PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====showChargePage====的回调函数为null,请初始化");
			}
			return;
		}
		
		// Adds playerId from the logged-in account before forwarding, so params must be mutable.
		// When no account is present the map goes through unchanged.
		final Account account = LoginManager.getInstance().getAccount();
		if(account != null){
			params.put("playerId", account.player.id);
		}
		
		Method method = null;
		try {
			// The plugin side of showChargePage is the method named pay.
			method = findMethod("pay", Context.class, Map.class, PluginResultHandler.class);
			invokeMethod(method, context, params,handler);
		} catch (SdkException e) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	/**
	 * 账号切换时调用这个方法
	 * 
	 * @param context
	 * @param handler
	 */
	public final void changeAccount(final Context context,
			final PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====changeAccount====的回调函数为null,请初始化");
			}
			return;
		}
		// Wraps the caller's handler so a SHIFT result can be stored in cachedParams before the
		// caller sees it.
		PluginResultHandler wrappedHandler = new PluginResultHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onHandlePluginResult(PluginResult result) {
				Log.d("jdoe_test", "切换账号回调");
				PluginResult.Status status = result.getStatus();
				Log.d("jdoe_test", "切换账号回调" + status);
				// Any status other than SHIFT, including OK, is forwarded unchanged and leaves
				// cachedParams as it was.
				if (!PluginResult.Status.SHIFT.equals(status)) {
					handler.onHandlePluginResult(result);
					return;
				}
				cachedParams = (HashMap<String, String>) result
						.getRawMessage();
				// A SHIFT whose raw message is null or empty is turned into ERROR. cachedParams
				// has already been overwritten by then, so a later requestIdsOauth call finds no
				// URL.
				if (cachedParams == null || cachedParams.size() == 0) {
					handler.onHandlePluginResult(new PluginResult(
							PluginResult.Status.ERROR));
				} else {
					handler.onHandlePluginResult(result);
				}
				return;
			}
		};
		try {
			Method method = findMethod("changeAccount", Context.class,
					PluginResultHandler.class);
			// The plugin receives the wrapper, never the caller's handler directly.
			invokeMethod(method, context, wrappedHandler);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION)
				Log.d("ApiPlugin", String.valueOf(e));
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			return;
		}
	}

	public final void enterPlatform(Context context,
			Map<String, Object> cpInfo, PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "showDashboard->该渠道还未实现此方法！");
			}
			return;
		}
		try {
			final Method m = findMethod("enterPlatform", Context.class,
					Map.class, PluginResultHandler.class);
			invokeMethod(m, context, cpInfo, handler);
		} catch (SdkException e) {
			e.printStackTrace();
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	/**
	 * 游戏暂停界面
	 * 
	 * @param context
	 * @param handler
	 */
	public final void pause(Context context, PluginResultHandler handler) throws SdkException {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====pause====的回调函数为null,请初始化");
			}
			return;
		}
		// Config is initialised before findMethod, which on a first call also loads the plugin
		// class. The plugin method is setGamePauseHandler and receives only the handler, not the
		// context.
		JointManager.getInstance().initCfgConfigFile(context);
		invokeMethod(this.findMethod("setGamePauseHandler", PluginResultHandler.class), handler);
	}

	/**
	 * 显示浮动窗口
	 * @param context
	 * @throws SdkException
	 */
	public final void showFloatView(Context context) throws SdkException{
		// Throws SdkException to the caller when the plugin lacks showFloatView(Context);
		// dismissFloatView below behaves the same way.
		invokeMethod(this.findMethod("showFloatView", Context.class), context);
	}

	/**
	 * 隐藏浮动窗口
	 * @param context
	 * @throws SdkException
	 */
	public final void dismissFloatView(Context context) throws SdkException{
		invokeMethod(this.findMethod("dismissFloatView", Context.class), context);
	}
	
	public final void setChargeOnce(boolean chargeOnce) {
		try {
			// The lookup asks for Boolean.class, so the plugin must declare a Boolean parameter,
			// not a primitive boolean. The argument is autoboxed by the varargs call.
			invokeMethod(findMethod("setCharegeOnce" , Boolean.class),chargeOnce);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setCharegeOnce====没有实现该函数");
			}
		}
	}
	public final void setApiCurrentContext(Context activity){
		try {
			invokeMethod(findMethod("setApiCurrentContext", Context.class), activity);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setApiCurrentContext====没有实现该函数");
			}
		}
	}
	
	public final void setSnsLoginInfo(String snsId) {
		try {
			invokeMethod(findMethod("setSnsLoginInfo", String.class), snsId);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setSnsLoginInfo====没有实现该函数");
			}
		}
	}
	
	public final HashMap<String, String> getSnsLoginInfo() {
		HashMap<String, String> extra = null;
		try {
			// extra stays null when the plugin lacks getSnsLoginInfo() or the call fails.
			extra = (HashMap<String, String>) invokeMethod(findMethod("getSnsLoginInfo"));
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====getSnsLoginInfo====没有实现该函数");
			}
		}
		return extra;
	}
	
	public final void showLoginView(final Context context, Map<String, Object> params, final PluginResultHandler handler) {
		// Unlike changeAccount, this wrapper stores the raw message for both OK and SHIFT results.
		PluginResultHandler wrappedHandler = new PluginResultHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onHandlePluginResult(PluginResult result) {
				PluginResult.Status status = result.getStatus();
				if (PluginResult.Status.OK.equals(status) || PluginResult.Status.SHIFT.equals(status)) {
					cachedParams = (HashMap<String, String>) result.getRawMessage();
					// An empty or null login payload becomes ERROR, and cachedParams then holds
					// that empty value until the next login or switch.
					if (cachedParams == null || cachedParams.size() == 0) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
					} else {
						handler.onHandlePluginResult(result);	
					}
				} else {
					handler.onHandlePluginResult(result);
				}
			}
		};
		
		Method method = null;
		try {
			method = findMethod("showLoginView", Context.class, Map.class, PluginResultHandler.class);
			invokeMethod(method, context, params, wrappedHandler);
		} catch (SdkException e) {
			// A missing showLoginView or a failing call is reported to the caller's handler as
			// ERROR.
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}
	
	/**
	 * The lifecycle forwards below share one pattern: a channel without the hook is logged in
	 * debug builds and otherwise ignored.
	 */
	public final void onCreate(Context context, Bundle savedInstanceState) {				
		try {
			invokeMethod(findMethod("onCreate", Context.class, Bundle.class), context, savedInstanceState);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onCreate====没有实现该函数");
			}
		}
	}
	
	public final void onSaveInstanceState(Context context, Bundle outState) {				
		try {
			invokeMethod(findMethod("onSaveInstanceState", Context.class, Bundle.class), context, outState);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onSaveInstanceState====没有实现该函数");
			}
		}
	}

	public final void onRestart(Context context) {				
		try {
			invokeMethod(findMethod("onRestart", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onRestart====没有实现该函数");
			}
		}
	}
	
	public final void onStart(Context context) {				
		try {
			invokeMethod(findMethod("onStart", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onStart====没有实现该函数");
			}
		}
	}
	
	public final void onResume(Context context) {				
		try {
			invokeMethod(findMethod("onResume", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onResume====没有实现该函数");
			}
		}
	}

	public final void onPause(Context context) {				
		try {
			invokeMethod(findMethod("onPause", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onPause====没有实现该函数");
			}
		}
	}
	
	public final void onStop(Context context) {				
		try {
			invokeMethod(findMethod("onStop", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onStop====没有实现该函数");
			}
		}
	}

	public final void releaseSdkResource(Context context) {				
		try {
			invokeMethod(findMethod("releaseSdkResource", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====releaseSdkResource====没有实现该函数");
			}
		}
	}
	
	public final void onNewIntent(Intent intent) {				
		try {
			invokeMethod(findMethod("onNewIntent", Intent.class), intent);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onStop====没有实现该函数");
			}
		}
	}
	
	public final void attachBaseContext(Context base) {				
		try {
			// Runs the same config initialisation as pause, before a lookup that may be the first
			// to load the plugin class.
			JointManager.getInstance().initCfgConfigFile(base);
			invokeMethod(findMethod("attachBaseContext", Context.class), base);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====attachBaseContext====没有实现该函数");
			}
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {				
		try {
			// The lookup uses Integer.class for both codes, so the plugin must declare Integer
			// parameters. The int arguments are autoboxed.
			invokeMethod(findMethod("onActivityResult", Integer.class, Integer.class, Intent.class), requestCode, resultCode, data);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onActivityResult====没有实现该函数");
			}
		}
	}
	
	public final void onDestroy(Context context) {				
		try {
			invokeMethod(findMethod("onDestroy", Context.class), context);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====onDestroy====没有实现该函数");
			}
		}
	}
	
	public final void setExtraBundle(Bundle bundle) {				
		try {
			invokeMethod(findMethod("setExtraBundle", Bundle.class), bundle);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setExtraBundle====没有实现该函数");
			}
		}
	}
	public final void setExtraObject(Object obj) {				
		try {
			invokeMethod(findMethod("setExtraObject", Object.class), obj);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====setExtraBundle====没有实现该函数");
			}
		}
	}
	
	public final void antiAddictionQuery(final Context context, final PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====antiAddictionQuery====的回调函数为null,请初始化");
			}
			return;
		}
		
		try {
			// The plugin method is doSdkAntiAddictionQuery. If it is missing, only a debug log is
			// written and the handler is never called.
			invokeMethod(findMethod("doSdkAntiAddictionQuery", Context.class, PluginResultHandler.class), context, handler);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====antiAddictionQuery====没有实现该函数");
			}
		}
	}
	
	public final void realNameRegister(final Context context, final PluginResultHandler handler) {
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====realNameRegister====的回调函数为null,请初始化");
			}
			return;
		}
		
		try {
			// Same as antiAddictionQuery: a missing doSdkRealNameRegister leaves the handler
			// uncalled.
			invokeMethod(findMethod("doSdkRealNameRegister", Context.class, PluginResultHandler.class), context, handler);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====realNameRegister====没有实现该函数");
			}
		}
	}
	
	public final void submitExtendData(Context context, String data) {				
		try {
			invokeMethod(findMethod("submitExtendData", Context.class, String.class), context, data);
		} catch (SdkException e) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(logTag, "====submitExtendData====没有实现该函数");
			}
		}
	}
	
	public final boolean isNeedChangeAccountButton() {		
		boolean isNeed = false;
		try {
			// Returns false when the plugin lacks the method or the call fails;
			// isNeedEnterGameCenterButton below behaves the same way.
			isNeed = (Boolean) invokeMethod(findMethod("isNeedChangeAccountButton"));
		} catch (SdkException e) {
		}
		return isNeed;
	}
	
	public final boolean isNeedEnterGameCenterButton() {		
		boolean isNeed = false;
		try {
			isNeed = (Boolean) invokeMethod(findMethod("isNeedEnterGameCenterButton"));
		} catch (SdkException e) {
		}
		return isNeed;
	}

	private static String getPluginClassName() {
		return JointManager.getInstance().getPluginSdkClassName();
	}
	
	/**
	 * Collects the names of methods declared directly on the plugin class whose modifiers equal
	 * exactly PUBLIC, so public static or public final methods are left out. Overloads repeat a
	 * name, and any failure yields an empty list.
	 */
	public static List<String> listPublicMethodNames() {
		List<String> methodNames = new ArrayList<String>();
		try {
			Class<?> cls = Class.forName(getPluginClassName());
			Method[] methods = cls.getDeclaredMethods();
			for (Method m : methods) {
				if (Modifier.PUBLIC == m.getModifiers()) {
					methodNames.add(m.getName());
				}
			}
		} catch (Exception e) {
			// ignore
		}
		
		return methodNames;
	}

	/**
	 * Delegates to JointManager to initialise the config file with the given context.
	 */
	protected static void initConfig(Context context) {
		JointManager.getInstance().initCfgConfigFile(context);
	}

	/**
	 * Invokes the method on the shared pluginInstance. A null method or any exception from invoke,
	 * including one thrown inside the plugin, becomes an SdkException with the original kept as
	 * its cause.
	 */
	final Object invokeMethod( Method method, Object... args) throws SdkException {
		if (null == method) {
			throw new SdkException("该渠道还未实现此方法!");
	    }
		try {
			return method.invoke(pluginInstance, args);
		} catch (Exception e) {
			throw (SdkException) new SdkException("该渠道还未实现此方法!").initCause(e);
	    }
	}

	/**
	 * getDeclaredMethod finds only methods declared on the plugin class itself, with exactly
	 * matching parameter types. Any failure, including the RuntimeException from
	 * loadPluginInstance, yields null, which invokeMethod then reports.
	 */
	final Method findMethod( String methodName, Class<?>... parameterTypes) {
		Method method;
		try {
			
			// After a failed load pluginClass is reset to null, so the next lookup tries loading
			// again.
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

	/**
	 * newInstance needs an accessible no-argument constructor. On any failure pluginClass is
	 * cleared and the class name is put into the thrown exception's message.
	 */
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
