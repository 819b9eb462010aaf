/*
 * Parses a JSON config string into public fields that StatConfig reads to choose the server mode
 * and the log switch.
 */
package com.calbedex.track.config;

import org.json.JSONObject;

public final class RemoteConfig extends BaseConfig {
    /**
     * 服务器环境模式
     */
    public int serverMode = -1;
    /**
     * 调试开关
     */
    public boolean debugEnabled;
    /**
     * 是否使用SD卡标志
     */
    public boolean sdcardEnabled;
    public boolean fakeEnabled;
    /**
     * 下载地址
     */
    public String downUrl;

    public RemoteConfig(String configJson) {
        try {
            JSONObject json = new JSONObject(configJson);
            // Keys are read in order, and a missing or mistyped key makes getInt or getBoolean
            // throw, so that field and every later one keep their defaults; for example, a bad
            // "pf" leaves serverMode at -1.
            this.serverMode = json.getInt("pf");
            this.debugEnabled = json.getBoolean("debug");
            this.sdcardEnabled = json.getBoolean("sdcard");
            this.fakeEnabled = json.getBoolean("fake");
            // optString returns an empty string for a missing key instead of throwing.
            this.downUrl = json.optString("down_url");
        } catch (Exception e) {
            if (StatConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }
}
