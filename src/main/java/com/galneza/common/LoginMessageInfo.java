/*
 * Record of one login attempt, fixed by the constructor with no setters. Sjyx.logOn builds a fail
 * instance itself on network errors, leaving uid, timestamp, sign and token null. On success logOn
 * copies uid and sign into AppConfig.
 */
package com.galneza.common;

/** Result of the channel login: result is "success" or "fail", message the server's text. */
public class LoginMessageInfo {
    /**
     * Compared with "success" using equals; any other value, null included, counts as a failure.
     */
    private String result;
    private String message;
    private String userName;
    private String uid;
    private String timestamp;
    private String sign;
    private String token;

    public LoginMessageInfo(String result, String message, String userName, String uid, String timestamp,
                            String sign, String token) {
        this.result = result;
        this.message = message;
        this.userName = userName;
        this.uid = uid;
        this.timestamp = timestamp;
        this.sign = sign;
        this.token = token;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }
}
