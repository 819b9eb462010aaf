/*
 * Holds the app key and secret handed to Skynet at initialization, plus a parameter map that is
 * created on first use. The main constructor and the two deprecated setters write the same two
 * public fields.
 */
package com.dornero.android;

import java.util.HashMap;

/**
 * 初始化时传递给Skynet的参数。
 */
public class SkynetSettings {

    /** SDK对应的 app key  */
    public String key;
    /** SDK对应的 app secret/key  */
    public String secret;
    
    /**
     * Stays null until getParams is first called.
     */
    private HashMap<String, Object> params;
    
    /**
     * 初始化一个包含初始化参数的Settings。
     * @param consumer_key SDK对应的 app key 
     * @param consumer_secret SDK对应的 app secret/key 
     */
    public SkynetSettings(String consumer_key, String consumer_secret){
        this.key = consumer_key;
        this.secret = consumer_secret;
    }

    /**
     * 空函数。
     */
	@Deprecated
    public SkynetSettings(){
    }
    
    @Deprecated
    public void setLedou_consumer_key(String ledou_consumer_key) {
        this.key = ledou_consumer_key;
    }
    @Deprecated
    public void setLedou_consumer_secret(String ledou_consumer_secret) {
        this.secret = ledou_consumer_secret;
    }
    @Deprecated
    public HashMap<String, Object> getParams() {
        // Created on the first call with initial capacity 0. Later calls return the same map, so
        // entries a caller puts there persist.
        if (this.params == null) {
            this.params = new HashMap<String, Object>(0);
        }
        return params;
    }
}
