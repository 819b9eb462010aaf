package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.agent.SdkAgent;
import com.s1.lib.internal.ChannelConfigStore;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Singleton plugin that ties the SDK together. onInitialize loads resources and channel config.
 * initialize starts the update check, the init-config fetch and SdkAgent. requestApi sends HTTP
 * calls whose results reach a PluginResultHandler through ApiResultCallback. getString,
 * getDrawable and getConfig read stores set up in onInitialize, so they work only after it has
 * run.
 */
public class SkynetPlugin extends Plugin {
    private static SkynetPlugin instance;
    private SkynetPlugin(){}
    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static SkynetPlugin getInstance(){
        if(instance == null){
            instance = new SkynetPlugin();
        }
        return instance;
    }

    private ResourceLoader resourceStore;
    private ChannelConfigStore configStore;
    /** 初始化操作
     * @param activity 初始化操作的上下文参数，请传递游戏的默认页面。
     * @param key SDK对应的 key 
     * @param secret SDK对应的 secret 
     */
    public void initialize(Activity activity, String key, String secret, PluginResultHandler handler, boolean autoLogin){
        PluginManager.getDefault(null);
        new UpdateChecker(this).checkUpdate(new UpdateHandler(this));
        InitConfigManager.fetchInitConfig();
        
        SdkAgent.configure(true, SkynetCache.get().getSdkVersion() + "_");
        SdkAgent.init(this.getApplicationContext(), key, SkynetCache.get().getChannelId());
        
        if(handler != null){
            // Success is reported as soon as these calls return, not when the update check or the
            // init-config request answers.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }
    
    public String getConfig(String key){
        // Needs onInitialize to have set configStore; before that this throws
        // NullPointerException.
        return configStore.getConfig(key);
    }
    
    /**
     * 调用网络服务接口。
     * @param method HTTP的方法，如“GET”。
     * @param api 服务接口地址。
     * @param needOAuth 是否需要OAuth签名。
     * @param params 服务接口参数。
     * @param handler 结果回掉接口。
     */
    public void requestApi(String method, String api, boolean needOAuth, HashMap<String, Object> params, PluginResultHandler handler) {
        // OAuth requests pass flag 4353 and others pass 4352. No result class is given, and
        // ApiResultCallback wraps the handler.
        HttpRequest.send(method, api, params, needOAuth ? 4353 : 4352, null, new ApiResultCallback(this, handler));
    }

    @Override
    protected void onInitialize(Context applicationContext) {
        resourceStore  = new ResourceLoader(applicationContext);
        configStore    = ChannelConfigStore.getInstance(applicationContext);

        // Loads the resources under "skynet/impl" that getString and getDrawable look up, such as
        // the dialog texts used by the listeners.
        resourceStore.load("skynet/impl");
    }

    @Override
    public String getString(String id) {
        return resourceStore.getString(id);
    }

    @Override
    public Drawable getDrawable(String id) {
        return resourceStore.getDrawable(id);
    }
}
