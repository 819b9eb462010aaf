/*
 * Stand-in for Baidu Frontia's authorization class (vendor library, served by no registry here):
 * only its media types, the share platforms the shell names.
 */
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		WEIXIN, QQFRIEND, QQWEIBO, SINAWEIBO
	}
}
