/*
 * Persists OAuth credentials per SNS user id in a private SharedPreferences file. LoginManager
 * reads an entry to retry a saved token before asking for new authorization, and OauthCallback
 * writes one after authorization succeeds. The single instance is created lazily, and its cipher
 * encrypts the joined token and secret on save and decrypts them on load.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.DesCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the token and secret of each SNS user id, encrypted with the device UDID.
 */
public final class AccountStore {
    public static final String PREFS_NAME = "sns_account_info";
    private static String TAG = "AccountUtil";
    private static byte[] LOCK = new byte[0];
    private static AccountStore instance;
    private static DesCipher cipher;
    private SharedPreferences prefs;
    
    /**
     * The Context is used only by the first call that builds the instance; later calls ignore it.
     */
    public static AccountStore getInstance(Context context){
        if(instance==null){
            synchronized (LOCK) {
                if(instance==null){
                    instance = new AccountStore(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * The cipher key comes from the UDID held in the shared cache, so that cache must be set up
     * before the first getInstance call.
     */
    private AccountStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cipher = new DesCipher(SkynetCache.get().getNewUDID());
    }

    public final void saveAccount(String snsUserId, String token, String tokenSecret){
        // Token and secret are joined with "-"; loadAccount splits at the last "-", so a "-"
        // inside the token is kept.
        String content = token+"-"+tokenSecret;
        String encryptedStr = cipher.encrypt(content);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(snsUserId, encryptedStr);
        // commit writes synchronously, so the entry is on disk when this method returns.
        editor.commit();
    }
    
    /**
     * Returns null when the id has no entry or decryption yields null. For example, a stored
     * "abc-def-xyz" gives token "abc-def" and secret "xyz".
     */
    public final Map<String, String> loadAccount(String userId){
        Map<String, String> map = null;
        String encryptedStr = prefs.getString(userId, null);
        if(encryptedStr != null){
            encryptedStr = cipher.decrypt(encryptedStr);
            if(encryptedStr != null){
                int split = encryptedStr.lastIndexOf("-");
                map = new HashMap<String, String>();
                map.put("token", encryptedStr.substring(0, split));
                map.put("secret", encryptedStr.substring(split + 1));
            }
        }
        return map;
    }
}
