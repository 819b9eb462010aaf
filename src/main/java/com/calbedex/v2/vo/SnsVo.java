package com.calbedex.v2.vo;

/**
 * A social action and the player's friend count after it.
 */
public class SnsVo {

    private int snsType;
    /**
     * This is the total after the action, not a change; SnsFlowHandler stores it as the player's
     * count.
     */
    private int playerFriendsNum;

    public int getSnsType() {
        return snsType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    public int getPlayerFriendsNum() {
        return playerFriendsNum;
    }

    public void setPlayerFriendsNum(int playerFriendsNum) {
        this.playerFriendsNum = playerFriendsNum;
    }
}
