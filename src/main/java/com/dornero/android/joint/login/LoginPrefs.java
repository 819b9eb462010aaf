/*
 * Keeps login state in the private "user" SharedPreferences: a token and secret encrypted with
 * DesCipher under two separate keys, the last user's name and id in plain text, the last login
 * type, and an optional quick-login name and password. Every write commits synchronously.
 * Quick-login values are read back only while the is_quick flag is set, and turning quick login
 * off removes all three of its entries together.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.util.DesCipher;

public final class LoginPrefs {

    static final String KEY_TOKEN = "tk";
    static final String KEY_SECRET = "se";
    static final String KEY_LAST_UNAME = "last_uname";
    static final String KEY_LAST_UID = "last_uid";
    static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    static final String KEY_IS_QUICK = "is_quick";
    static final String KEY_QUICK_PASSWORD = "quick_p";
    static final String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";

    private SharedPreferences prefs;

    private static final String DEFAULT_USERNAME = "DefaultUsername";
    private static final String DEFAULT_USER_ID = "DefaultUserId";

    public LoginPrefs(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Built once in the static block; tokenKey covers the token, and secretKey covers both the
     * secret and the quick-login password.
     */
    private static final String tokenKey;
    private static final String secretKey;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("<TOKEN_KEY>");
        tokenKey = sb.toString();
        // Clearing the builder lets the second key reuse it without carrying the first key's text.
        sb.setLength(0);
        secretKey = sb.append("<SECRET_KEY>").toString();
    }

    /**
     * Returns null when nothing is stored or when decryption throws, so an unreadable token reads
     * as absent.
     */
    private String getToken() {
        String str = prefs.getString(KEY_TOKEN, null);
        if (str != null) {
            try {
                str = new DesCipher(tokenKey).decrypt(str);
            } catch (Exception e) {
                str = null;
            }
        }
        return str;
    }

    /**
     * Unlike getToken, an exception from decryption here is not caught and reaches the caller.
     */
    private String getSecret() {
        String str = prefs.getString(KEY_SECRET, null);
        if (str != null) {
            str = new DesCipher(secretKey).decrypt(str);
        }
        return str;
    }

    private String getLastUname() {
        return prefs.getString(KEY_LAST_UNAME, null);
    }

    private String getLastUid() {
        return prefs.getString(KEY_LAST_UID, null);
    }

    /**
     * Both values are encrypted before the editor opens, then written in a single commit so token
     * and secret change together.
     */
    public void saveCredentials(String token, String secret) {
        DesCipher tokenCipher = new DesCipher(tokenKey);
        DesCipher secretCipher = new DesCipher(secretKey);
        String encryptedToken = tokenCipher.encrypt(token);
        String encryptedSecret = secretCipher.encrypt(secret);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_TOKEN, encryptedToken);
        editor.putString(KEY_SECRET, encryptedSecret);
        editor.commit();
    }

    /**
     * Stored in plain text, unlike the credentials.
     */
    public void saveLastUser(String uname, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_UNAME, uname);
        editor.putString(KEY_LAST_UID, uid);
        editor.commit();
    }

    private void saveLastLoginType(int loginType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_LOGIN_TYPE, loginType);
        editor.commit();
    }

    private int getLastLoginType() {
        // Returns 1 when no login type has been saved.
        return prefs.getInt(KEY_LAST_LOGIN_TYPE,1);
    }

    /**
     * Returns null unless is_quick is set; the password is decrypted with secretKey, the same key
     * used for the secret.
     */
    private String getQuickPassword() {
        String result = null;
        if(prefs.getBoolean(KEY_IS_QUICK, false)) {
            String encryptedPassword = prefs.getString(KEY_QUICK_PASSWORD, null);
            result = new DesCipher(secretKey).decrypt(encryptedPassword);
        }
        return result;
    }

    private String getQuicklyLoginName() {
        return prefs.getBoolean(KEY_IS_QUICK, false) ? prefs.getString(KEY_QUICKLY_LOGIN_NAME, null) : null;
    }

    /**
     * Turning quick login on writes the name, the flag and the encrypted password; turning it off
     * removes all three, after which getQuickPassword and getQuicklyLoginName return null.
     */
    private void saveQuickLogin(String username, boolean isQuick, String password) {
        SharedPreferences.Editor editor = prefs.edit();
        if(isQuick) {
            editor.putString(KEY_QUICKLY_LOGIN_NAME, username);
            editor.putBoolean(KEY_IS_QUICK, isQuick);
            DesCipher cipher = new DesCipher(secretKey);
            editor.putString(KEY_QUICK_PASSWORD, cipher.encrypt(password));
        } else {
            editor.remove(KEY_QUICKLY_LOGIN_NAME);
            editor.remove(KEY_IS_QUICK);
            editor.remove(KEY_QUICK_PASSWORD);
        }
        editor.commit();
    }

    /**
     * Changes only the name and leaves the flag and password as they were, so getQuicklyLoginName
     * returns the name only if is_quick is already set.
     */
    private void saveQuicklyLoginName(String username) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_QUICKLY_LOGIN_NAME, username);
        editor.commit();
    }

}
