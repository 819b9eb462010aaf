/*
 * Plain entity holding a player's profile as public fields: identity, email, nickname, avatar URL,
 * game, friend, follower and achievement counts, points, coins, level and status flags.
 */
package com.dornero.android.joint.bean;

import com.s1.lib.internal.BaseEntity;

public final class Player extends BaseEntity {
	
	public String id;
	
	public int total_games;
	
	public String email;
	
	public int gender;
	
	public String nickname;
	
	public int total_friends;
	
	public boolean has_password;
	
	public int points;
	
	public String avatar_url;
	
	public int coins;
	
	public int total_achivements;
	
	public boolean is_new_comer;
	
	public String last_game;
	
	public String message;
	
	public int total_followers;
	
	public long created;
	
	public int level;
	
	public boolean is_friend;
}
