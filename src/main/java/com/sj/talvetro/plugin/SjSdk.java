package com.sj.talvetro.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ISdkPluginManager;
import com.s1.lib.util.SdkCallbackBase;
import com.galneza.common.Sjyx;
import com.galneza.common.UserApiListenerInfo;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.user.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts the Sjyx channel SDK to the plugin interface. init reads the app id, key, orientation and
 * game name from SkynetCache, initializes Sjyx with SdkInitListener and registers the logout
 * listener. Login and pay build their request objects from those fields, so init must run first.
 * LoginListener stores the uid here, and LogoutListener uses the loginHandler saved by
 * showLoginView. The lifecycle methods forward to Sjyx and need an Activity context.
 */
public class SjSdk extends SdkCallbackBase implements ISdkPluginManager {

    /** logcat tag, just use class name */
    String tag = getClass().getSimpleName();

    /** sj appid */
    private int appId = 0;	
	/** sj app key */
	private String appKey;
	/*** uid*/
	String uid = null;
	/** 横竖屏  */
	private String orientation = null;
	/** 游戏名称 */
	private String gameName = null;
	/** 服务器id */
	private String serverId = "test";
	
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>(0);
	
	/**
	 * Saved by showLoginView so that LogoutListener can report a later logout to the same handler.
	 */
	PluginResultHandler loginHandler = null;
	
    @Override
    public int getPaymentMethod() {
        return 115;
    }

    @Override
    public void init(Context mContext, Map<String, Object> initData,
            PluginResultHandler handler) {
    	
    	/** 使用SkynetCache读取配置参数 */
    	//appId  appKey  Orientation gameName
		appId = Integer.valueOf(SkynetCache.get().getConfig("sj_appId"));
		appKey = SkynetCache.get().getConfig("sj_appkey");
		orientation = SkynetCache.get().getConfig("sj_oritation");
		gameName = SkynetCache.get().getConfig("sj_gameName");
		
		Sjyx.initInterface(mContext, appId, appKey, "49app", true, new SdkInitListener(this, handler));
		Sjyx.setUserListener(logoutListener);
    }
    
    /**
     * A field initializer, so it is already set during construction, before init uses it.
     */
    UserApiListenerInfo logoutListener = new LogoutListener(this);
 
    
    @Override
    public void showLoginView(Context activity, Map<String, Object> extraData,
            PluginResultHandler handler) {
        Log.d(tag, "login()-->");
        
        loginHandler = handler;
        
		String msg = "init()--> appid:" + appId + ", serverId=" + serverId;
		if (SkynetConfig.DEBUG_VERSION && msg != null) {// 调试日志
			Log.d(tag, msg.toString());
		}
		LoginInfo info = new LoginInfo();
		info.setAppid(appId);
		info.setAppkey(appKey);// 您的游戏APP Key
		info.setAgent("");
		info.setServer_id(serverId);// 服务器Id，如果您的游戏需要上传服务器信息，请使用该方法。
		// Stored back in the field, so pay also sends "landscape" when no orientation was
		// configured.
		if (TextUtils.isEmpty(orientation))
			orientation = "landscape";
		info.setOritation(orientation);
		
		// activity must be an Activity, or the cast throws ClassCastException.
		Sjyx.login((Activity) activity, info,new LoginListener(this, handler));
    }

    @Override
    public void pay(Context activity, Map<String, Object> extraData,
            PluginResultHandler handler) {
    	float wapMoney = 0;
		int price = 0;
		if (extraData.get("wapMoney") != null) {
			// wapMoney must be a Float; the cast fails for any other number type.
			wapMoney = (Float) extraData.get("wapMoney");
			if(wapMoney <= 0 ){
				price = 0;
			}else{
				// The cast truncates: 6.9 gives 6, and 0.5 gives 0, which leads to the error path
				// below.
				price = (int) wapMoney;
			}			
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(tag, price + "");
			}
		}		
		String orderid = (String) extraData.get("orderId");
		String productName = (String) extraData.get("productName");
		if(productName == null){
			productName = "";
		}
		// This local value shadows the field; when it is empty or missing, the field's value is
		// used instead.
		String serverId = (String) extraData.get("serverId");
		if (TextUtils.isEmpty(serverId)) {
			serverId = this.serverId;
		}
		
        Log.d(tag, "pay()-->orderId/gameName/productName/money:" + orderid + "/" + gameName + "/" + productName + "/" + price);

        // A missing wapMoney also leaves price at 0, so the order is refused.
        if (price <= 0) {// 金额出现问题的时候，不做交易。
            if(handler != null){
                payLedouSdkError(handler);
            }
		} else {
            
			String msg = "price=" + String.valueOf(price) + ", orderid="
					+ orderid;
			if (SkynetConfig.DEBUG_VERSION && msg != null) {// 调试日志
				Log.d(tag, msg.toString());
			}
			SjyxPaymentInfo info = new SjyxPaymentInfo();
			info.setAppId(appId); // 您的游戏APP ID
			info.setAppKey(appKey);// 您的游戏APP KEY
			info.setAgent(""); // 您的渠道agent
			info.setServerId(serverId);// 您的游戏服务器ID
			// The whole-number price is sent as text, e.g. "6".
			info.setAmount(String.valueOf(price));// 此次购买的总金额
			info.setOritation(orientation);// 您的游戏横竖屏
			info.setSubject(gameName);// 您的游戏名称
			info.setExtraInfo(orderid); // 您的游戏订单号
			info.setUid("");
			info.setIsTest("0");
			info.setGameMoney(productName);
			info.setMultiple(100);
			
			Sjyx.payment((Activity) activity, info, new PayListener(this, handler));
        }

    }
    

    public void exit(Context context, PluginResultHandler callback) {
    	String exit = Sjyx.exit(context);
    	// Written this way so a null reply is handled. For any reply other than "success" the
    	// callback is not called.
    	if("success".equals(exit)){
    		exitLedouSdkDirect(callback);
    	}
    }

    public void setSnsLoginInfo(String info) {
        // Records the uid from the last login under "id", replacing any earlier value.
        snsLoginInfo.put("id", this.uid);
    }
    
    public HashMap<String, String> getSnsLoginInfo() {
        return snsLoginInfo;
    }

    public void setExtraBundle(Bundle bundle) {// 本方法用于设置额外参数。
        // Bundle.getString returns null when the key is absent. That null then becomes the server
        // id sent by login, and the fallback in pay.
        this.serverId = bundle.getString("serverId");
    }

    public void onRestart(Context context) {
    	Sjyx.onRestart((Activity)context);
    }

    public void onResume(Context context) {
    	Sjyx.onResume((Activity)context);
    }

    public void onPause(Context context) {
    	Sjyx.onPause((Activity)context);
    }

    /**
     * 停止页面
     */
    public void onStop(Context context) {
    	Sjyx.onstop((Activity)context);
    }

    /**
     * 退出页面
     */
    public void onDestroy(Context context) {
    	Sjyx.onDestroy((Activity)context);
    	// Activity teardown is passed on first, then the application-level teardown.
    	Sjyx.applicationDestroy(context);
    }

}
