/*
 * Callback run once a user has logged in.
 */
package com.s1.lib.plugin.interfaces;

public interface OnLoginListener {
    /**
     * 回调登陆信息
     */
    public void onUserLoggedIn();
}
