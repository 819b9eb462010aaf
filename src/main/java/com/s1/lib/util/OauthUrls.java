/*
 * Holds one public string constant used as a lookup key.
 */
package com.s1.lib.util;

public final class OauthUrls {

	/**
	 * Oauth协议登录url的配置key
	 */
	public final static String LOGIN_OAUTH_URL = "login_oauth_url";
}
