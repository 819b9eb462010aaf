/*
 * Holds the values handed to the channel's login dialog as plain mutable fields with no checks or
 * defaults. Until a setter is called, appid reads 0 and each string reads null.
 */
package com.galneza.user;

/** What the game gives the channel's login dialog. */
public class LoginInfo {
    private int appid;
    private String appkey;
    private String agent;
    private String server_id;
    private String oritation;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setOritation(String oritation) {
        this.oritation = oritation;
    }
}
