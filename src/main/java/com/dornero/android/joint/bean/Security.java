/*
 * Plain entity with three achievement-sharing permission flags and a phone number.
 */
package com.dornero.android.joint.bean;

import com.s1.lib.internal.BaseEntity;

public class Security extends BaseEntity {
	
	public boolean allow_achivement_send_weibo_sina;
	
	public boolean allow_achivement_send_weibo_tencent;
	
	public boolean allow_achivement_send_weibo_renren;
	
	public String phone;
}
