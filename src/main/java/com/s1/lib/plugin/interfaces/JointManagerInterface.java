package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.SdkException;

/**
 * Contract for the joint-operation SDK bridge. Callers can ask hasMethod before calling an
 * optional entry point, and logout may throw SdkException, so callers must handle that.
 */
public interface JointManagerInterface extends PluginInterface {

    /**
     * 初始化SDK
     *
     * @param context
     * @param pluginResultHandler
     */
    public void initSdk(Context context,
                        PluginResultHandler pluginResultHandler);

    /**
     * 设置初始化回调接口
     *
     * @param pluginResultHandler
     */
    public void setInitListener(PluginResultHandler pluginResultHandler);

    /**
     * 显示登陆界面
     *
     * @param context
     */
    public void showLoginView(Activity context, String extraInfo,
                              PluginResultHandler pluginResultHandler);

    /**
     * 显示充值界面
     *
     * @param context
     * @param productName
     */
    public void showChargeView(Activity context, String extraInfo,
                               String serverId, float price, String productName,
                               PluginResultHandler pluginResultHandler);

    /**
     * 登出
     *
     * @param context
     */
    public void logout(Context context, PluginResultHandler pluginResultHandler)
            throws SdkException;

    /**
     * 进入平台
     *
     * @param context
     */
    public void enterPlatform(Context context, PluginResultHandler pluginResultHandler);

    /**
     * 退出游戏界面
     *
     * @param context
     */
    public void exit(Context context, PluginResultHandler pluginResultHandler);

    /**
     * 切换账号
     *
     * @param context
     */
    public void changeAccount(Activity context,
                              PluginResultHandler pluginResultHandler);

    /**
     * 提交角色信息
     *
     * @param context
     * @param jsonData
     */
    public void submitExtendData(Activity context, String jsonData);

    /**
     * 回调登出
     */
    public void notifyLogout();

    /**
     * 判断联运是否有该方法
     *
     * @param methodName
     * @return
     */
    public boolean hasMethod(String methodName);

    /**
     * 得到sdk的平台信息
     *
     * @param param
     * @return
     */
    public Object getExtendValue(String param);

    /**
     * 设置SDK内容
     *
     * @param bundle
     */
    public void setExtraBundle(Bundle bundle);

    /**
     * 设置当前Activity
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity);

    /**
     * 设置SDK内容
     *
     * @param object
     */
    public void setExtraObject(Object object);
}
