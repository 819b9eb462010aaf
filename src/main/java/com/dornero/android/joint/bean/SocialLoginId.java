/*
 * Holds the open id and session id pair that a login response yields.
 */
package com.dornero.android.joint.bean;

import com.s1.lib.internal.BaseEntity;

public class SocialLoginId extends BaseEntity {
	
	public String openid;
	
	public String sessionid;
}
