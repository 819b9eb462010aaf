package com.s1.lib.plugin.interfaces;

import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * 第三方SDK管理类接口
 */
public interface ISdkPluginManager {

    /**
     * 初始化
     *
     * @param context
     * @param initExtra
     */
    void init(Context context, Map<String, Object> initExtra,
              PluginResultHandler pluginResultHandler);

    /**
     * 显示登陆界面
     *
     * @param context
     * @param extraData
     * @param pluginResultHandler
     *
     */
    void showLoginView(Context context, Map<String, Object> extraData,
                       PluginResultHandler pluginResultHandler);

    /**
     * 开始支付
     *
     * @param context
     * @param extraData
     * @param pluginResultHandler
     */
    void pay(Context context, Map<String, Object> extraData,
             PluginResultHandler pluginResultHandler);

    /**
     * 返回充值方式
     */
    int getPaymentMethod();
}
