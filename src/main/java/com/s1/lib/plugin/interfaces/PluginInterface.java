/*
 * Contract that plugins implement. It gives version and description strings, a toast and a loading
 * bar (opened on an Activity, closed with no argument), the application context and a resource
 * loader. invoke takes a command name with parallel arrays of parameter types and values, and
 * returns an Object.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.ResourceLoader;

public interface PluginInterface {
    /**
     * 获得appSDK版本号
     *
     * @return
     */
    public String getVersion();

    /**
     * 获得appSDK的描述
     *
     * @return
     */
    public String getDescription();

    /**
     * 显示Toast方法回调
     *
     * @param text
     */
    public void makeToast(CharSequence text);

    /**
     * 显示加载条信息
     *
     * @param context
     */
    public void showLoadingBar(Activity context);

    /**
     * 关闭加载条信息
     */
    public void closeLoadingBar();

    /**
     * 得到Application信息
     *
     * @return
     */
    public Context getApplicationContext();

    /**
     * 得到Kjava层执行方法类
     */
    public Object invoke(String command, Class<?>[] type, Object[] value);

    /**
     * 得到资源路径信息
     *
     * @return
     */
    public ResourceLoader getResourceManager();
}
