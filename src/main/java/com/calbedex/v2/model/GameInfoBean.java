/*
 * Mutable holder for game context strings (server id, game id, app key, client version, channel,
 * package, zone) plus an int level. It is filled through setters and copied with clone, so one
 * instance can be changed without touching another.
 */
package com.calbedex.v2.model;

public class GameInfoBean implements Cloneable
{
    private String gameSvrId;
    private String vGameId;
    private String vGameAppkey;
    private String clientVersion;
    private String channelID;
    private String gpkg;
    private String zoneId;
    /**
     * Primitive int, so it reads as 0 rather than null until set.
     */
    private int level;

    public String getGameSvrId()
    {
        return gameSvrId;
    }

    public void setGameSvrId(String gameSvrId)
    {
        this.gameSvrId = gameSvrId;
    }

    public String getvGameId()
    {
        return vGameId;
    }

    public void setvGameId(String vGameId)
    {
        this.vGameId = vGameId;
    }

    public String getvGameAppkey()
    {
        return vGameAppkey;
    }

    public void setvGameAppkey(String vGameAppkey)
    {
        this.vGameAppkey = vGameAppkey;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public String getChannelID()
    {
        return channelID;
    }

    public void setChannelID(String channelID)
    {
        this.channelID = channelID;
    }

    public String getGpkg()
    {
        return gpkg;
    }

    public void setGpkg(String gpkg)
    {
        this.gpkg = gpkg;
    }
    public String getZoneId()
    {
        return zoneId;
    }
    public void setZoneId(String zoneId)
    {
        this.zoneId = zoneId;
    }    

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * Shallow copy from Object.clone: the strings are shared but immutable, and level is copied by
     * value. Since the class implements Cloneable, the CloneNotSupportedException branch is
     * unreachable and null is never returned.
     */
    public GameInfoBean clone()
    {
        GameInfoBean o = null;
        try
        {
            o = (GameInfoBean) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }

}
