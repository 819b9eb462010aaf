/*
 * Mutable holder for two user id strings and a role id, a friend count and an online time. It is
 * filled through setters and copied with clone.
 */
package com.calbedex.v2.model;

public class UserParamBean implements Cloneable
{
    private String vUsersid;
    private String vGameUsersid;
    private String roleId;

    private int playerFriendsNum;
    /**
     * Boxed Long, so it is null until set, unlike playerFriendsNum, which defaults to 0.
     */
    private Long onlineTime;

    public String getvUsersid()
    {
        return vUsersid;
    }

    public void setvUsersid(String vUsersid)
    {
        this.vUsersid = vUsersid;
    }

    public String getvGameUsersid()
    {
        return vGameUsersid;
    }

    public void setvGameUsersid(String vGameUsersid)
    {
        this.vGameUsersid = vGameUsersid;
    }

    public int getPlayerFriendsNum()
    {
        return playerFriendsNum;
    }

    public void setPlayerFriendsNum(int playerFriendsNum)
    {
        this.playerFriendsNum = playerFriendsNum;
    }
    
    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public Long getOnlineTime()
    {
        return onlineTime;
    }

    public void setOnlineTime(Long onlineTime)
    {
        this.onlineTime = onlineTime;
    }

    /**
     * Shallow copy from Object.clone. The Strings and the Long are immutable, so the copy can be
     * changed independently, and the catch branch is unreachable because the class implements
     * Cloneable.
     */
    public UserParamBean clone()
    {
        UserParamBean o = null;
        try
        {
            o = (UserParamBean) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }

}
