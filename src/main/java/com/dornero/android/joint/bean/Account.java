/*
 * Holds the game, player and security entities of one account.
 */
package com.dornero.android.joint.bean;

import com.s1.lib.internal.BaseEntity;

public class Account extends BaseEntity {
	
	public Game game;
	
	public Player player;
	
	public Security security;
	
	public String paymentGroup;

}
