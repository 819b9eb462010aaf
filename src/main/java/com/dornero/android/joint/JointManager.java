/*
 * Acts as the plugin's single entry point, built lazily by getInstance, and forwards login,
 * payment, logout, exit and platform calls to PluginBridge and LoginManager. onInitialize must run
 * first, because it loads the ConfigReader that getConfig reads and fetches the ApiCallQueue.
 * setInitListener then initializes the channel SDK. Until its result arrives, finishInit stays
 * false and showLoginView calls are queued, then replayed by flush. Login, change-account and
 * not-logged-in work goes to mainHandler as small Runnables, results go through post as
 * ResultDispatchRunnable, and login state is read from LoginManager's token flag.
 */
package com.dornero.android.joint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ApiCallQueue;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.JointManagerInterface;
import com.s1.lib.util.BasicConfigStore;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.SdkException;
import com.dornero.android.joint.api.PluginBridge;
import com.dornero.android.joint.login.LoginManager;
import com.dornero.android.joint.login.LoginProgress;
import com.dornero.android.joint.pay.Payment;
import com.dornero.android.joint.pay.PaymentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发行商接口容器
 */
public class JointManager extends Plugin implements JointManagerInterface {
	/**
	 * Volatile, so a thread that passes the unlocked first check never sees a partly built
	 * instance.
	 */
	private static volatile JointManager instance = null;
	private static byte[] LOCK = new byte[0];
	
	private LoginProgress loginProgress;
	
	String TAG = JointManager.class.getSimpleName();
	
	private List<String> methodNames;
	/**
	 * Set only in setInitListener's result handler; while it is false, showLoginView defers to the
	 * call queue.
	 */
	boolean finishInit = false;
	private ConfigReader configReader;
	/**
	 * Shared by every ConfigRequestCallback, which retries while the count stays below 5.
	 */
	int retryCount = 0;
	/**
	 * One timestamp serves both showLoginView and showChargeView, so a charge within 2000 ms of a
	 * login call, or the reverse, is dropped with no callback.
	 */
	private long lastCallTime = 0;
	private final int clickIntervalMs = 2000;
	private ApiCallQueue callQueue;
	
	/**
	 * 初始化静态配置文件
	 */
	public void initCfgConfigFile(Context mContext)
	{
		// Only the first call builds the reader; contexts passed later are ignored.
		if(configReader == null)
		{
			configReader = new ConfigReader(mContext);
		}
	}
	
	/**
	 * 获得本身类
	 */
	public static JointManager getInstance()
	{
		// The null check is made again under the lock, so two threads racing here share one
		// instance.
		if(instance == null)
		{
			synchronized(LOCK)
			{
				if(instance == null)
				{
					instance = new JointManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void initSdk(Context context, PluginResultHandler cb) {
		// Marks the user as logged out before the bridge initializes.
		LoginManager.getInstance().setTokenReady(false);

		PluginBridge.getInstance().init(context, null, cb);
	}
	
	final void requestConfig(String action, HashMap<String, Integer> args, final ConfigCallback callback){
		// The action plays no part in the URL; it only travels in the callback so that a retry can
		// repeat the same call.
		String url = SkynetConfig.SKYNET_FEED_URL + "payInfos";
		requestOauth("GET", url, args, new ConfigRequestCallback(this, callback, action, args));
	}
	
	public String getLoginType(){
		return getConfig("platform_type");
	}
	
	public String getPluginSdkClassName(){
		return getConfig("plugin_sdk_class_name");
	}
	
	@Override
	public void showChargeView(final Activity mActivity,final String extraInfo,final String serverId,final float wapMoney,
			final String productName, final PluginResultHandler prh) {
				//判断是否登陆
				if(!LoginManager.getInstance().isTokenReady()){
					if (SkynetConfig.DEBUG_VERSION) {
						Log.e(TAG, "plugin sdk has not login.");
					}
					// Replies CANCEL through mainHandler and skips the debounce, so lastCallTime
					// is left unchanged.
					mainHandler.post(new NotLoggedInRunnable(JointManager.this,prh));
				}else{
					
					//2秒内不能重复调用
					long delta = System.currentTimeMillis() - lastCallTime;
					if (delta < clickIntervalMs)
						return;
					lastCallTime = System.currentTimeMillis();
					
					PluginBridge api = PluginBridge.getInstance();
					//默认设置为商品的真实价格
					final float realPrice;
					// Product data cached under productName takes precedence over the caller's
					// wapMoney.
					HashMap<String, Object> product = (HashMap<String, Object>) SkynetCache.get().get(productName);
					if(product!=null){
						float price = -1.0f;
						try {
							// A missing or non-numeric price leaves -1.0f, and that value is then
							// sent as the price; for example, "6.00" parses to 6.0 and is sent as
							// "6.0".
							price = Float.valueOf((String) product.get("price"));
						} catch(Exception e) {
						}
						
						if (SkynetConfig.DEBUG_VERSION) {
							Log.d(TAG, "price:" + price);
						}
						realPrice = price;
					}
					else
						realPrice = wapMoney;
					
					HashMap<String, Object> orderArgs = new HashMap<String, Object>();
					orderArgs.put("product_id", "3" + IoUtils.generateId());
					orderArgs.put("extral_info", extraInfo);
					orderArgs.put("server_id", serverId);
					orderArgs.put("product_name", productName);
					HashMap<String, String> pluginArgs = api.getExtParams(mActivity);
					if(pluginArgs != null){
						// Channel extra params are added to orderArgs. Because orderArgs is merged
						// into args last, any of its keys, such as price, replace the defaults set
						// below.
						orderArgs.putAll(pluginArgs);
					}
					
					PaymentManager.getInstance();
					int payMethod = api.getPaymentMethod();
					PaymentCreateCallback cb = new PaymentCreateCallback(JointManager.this, 
							realPrice,productName,serverId,extraInfo,prh,api,mActivity);
					HashMap<String, Object> args = new HashMap<String, Object>();
					args.put("type",  "8");
					args.put("recharge", String.valueOf(realPrice));
					args.put("quantity",1);
					args.put("channel_id",SkynetCache.get().getChannelId());
					args.put("paymethod", String.valueOf(payMethod));
					args.put("price", String.valueOf(realPrice));
					args.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
					args.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
					if(orderArgs!=null){
						args.putAll(orderArgs);
					}
					// PaymentCreateCallback casts the reply to Payment, reports the order to the
					// caller and opens the channel charge page.
					HttpRequest.send("POST", 
							"payments/create", args, 
							1052929, Payment.class, 
							cb);
					
				}
		
	}

	private void onCallBack(final PluginResultHandler cb,  final Status status,final Object jo){
		if (cb != null) {
			post(new ResultDispatchRunnable(this, cb, status, jo));
		}
	}
	
	@Override
	public void showLoginView(final Activity activity, final String extraInfo, final PluginResultHandler listener) {
		//2秒内不能重复调用
		long delta = System.currentTimeMillis() - lastCallTime;
		if (delta < clickIntervalMs)
			return;
		lastCallTime = System.currentTimeMillis();
		if(!getInstance().hasFinishInit()){
			// The call is recorded by reflection with its arguments and replayed when
			// setInitListener's handler flushes the queue; lastCallTime has already been set at
			// this point.
			callQueue.enqueue(getClass(), this,"showLoginView", new Class[]{Activity.class, String.class, PluginResultHandler.class}, new Object[]{activity, extraInfo, listener});
		}
		else{
			mainHandler.post(new LoginRunnable(JointManager.this, activity, extraInfo, listener));
		}
	}
	
	/**
	 * 注销
	 */
	@Override
	public void logout(Context context,PluginResultHandler prh) throws SdkException {		
		try{
			PluginBridge.getInstance().logout(context, prh);
		}catch(SdkException e){
			e.printStackTrace();
			// Any bridge failure becomes this generic exception, with the failure as its cause,
			// and the token flag is then left unchanged.
			throw (SdkException) new SdkException("logout->该渠道还未实现此方法!").initCause(e);
		}
		// Reached only when the bridge logout did not throw.
		LoginManager.getInstance().setTokenReady(false);
	}

	@Override
	public void changeAccount(final Activity activity, final PluginResultHandler prh) {
		// Unlike showLoginView, this has no debounce and no init check.
		mainHandler.post(new ChangeAccountRunnable(this, activity, prh));
	}

	@Override
	public void exit(final Context context, final PluginResultHandler cb) {
		if(LoginManager.getInstance().isTokenReady()){
			PluginBridge.getInstance().exit(context, new PluginResultHandler() {
				
				@Override
				public void onHandlePluginResult(PluginResult result) {
					if (cb != null) {
						cb.onHandlePluginResult(result);
					}	
				}
			});
		}else{
			// When not logged in, this answers CANCEL at once on the calling thread without asking
			// the bridge.
			cb.onHandlePluginResult(new PluginResult(Status.CANCEL));
		}
	}
	
	@Override
	public void notifyLogout(){
		LoginManager.getInstance().setTokenReady(false);
	}

	/**
	 * 进入平台中心
	 */
	@Override
	public void enterPlatform(final Context context, final PluginResultHandler cb) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("id", BasicConfigStore.getString("plugin_user_id"));
		args.put("name", BasicConfigStore.getString("plugin_user_name"));
		PluginBridge.getInstance().enterPlatform(context, args, cb);
	}
	
	/**
	 * 获取渠道是否完成初始化的标志
	 */
	public boolean hasFinishInit(){
		return finishInit;
	}

	@Override
	protected void onInitialize(Context appContext) {
		initCfgConfigFile(appContext);
		callQueue = ApiCallQueue.getInstance();
	}

	@Override
	public void setInitListener(final PluginResultHandler listener) {
		initSdk(SkynetCache.get().getCurrentActivity(), new PluginResultHandler() {
			
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// Set on any result status, so a failed init still lets queued and later login
				// calls through.
				finishInit = true;
				// the queued showLoginView is replayed through the two-second guard it set itself
				lastCallTime = 0;
				ApiCallQueue.getInstance().flush();
				if (listener != null) {
					listener.onHandlePluginResult(result);
				}
			}
		});
	}

	@Override
	public boolean hasMethod(String methodName) {
		// Method names are fetched from the bridge once and cached, so later changes in the bridge
		// are not seen.
		if (methodNames == null)
			methodNames = PluginBridge.getInstance().listPublicMethodNames();
		return methodNames.contains(methodName);
		
	}
	
	@Override
	public void setCurrentActivity(Activity current) {
		// The float view appears only for a logged-in user; a bridge SdkException is printed and
		// ignored.
		if(LoginManager.getInstance().isTokenReady()) {
			try {
				PluginBridge.getInstance().showFloatView(current);
			} catch (SdkException e) {
				e.printStackTrace();
			}
		}
	}
	
	String getConfig(String key) {
		// configReader is null until onInitialize or initCfgConfigFile has run.
		return configReader.getString(key);
	}
	
	void requestOauth(String method, String url, HashMap<String, ?> params,ResponseCallback callback) {
		// The callback is called from inside the runnable, on whatever thread the executor uses,
		// not on the caller's thread.
		HttpRequest.getExecutor().execute(new ConfigRequestRunnable(this,
				method, url, params, callback));
	}
	
	@Override
	public void setExtraBundle(Bundle bundle) {
		PluginBridge.getInstance().setExtraBundle(bundle);
	}
	
	@Override
	public void setExtraObject(Object object) {
		PluginBridge.getInstance().setExtraObject(object);
	}

	@Override
	public void submitExtendData(Activity activity, final String data) {
		PluginBridge.getInstance().submitExtendData(activity, data);
	}

	@Override
	public Object getExtendValue(String name) {
		return LoginManager.getInstance().getSessionValue(name);
	}
	
	/**
	 * Completion hook carried by ConfigRequestCallback across retries.
	 */
	interface ConfigCallback{
		void onComplete();
	}
}
