/*
 * Plain entity with a game's identity, display text, icon URL, player count, bundle id and release
 * time.
 */
package com.dornero.android.joint.bean;

import com.s1.lib.internal.BaseEntity;

public class Game extends BaseEntity {
	public String id;
	
	public String name;
	
	public String abbreviated_name;
	
	public String description;
	
	public String icon_url;
	
	public int player_count;
	
	public String bundle_id;
	
	public long release_date;
}
