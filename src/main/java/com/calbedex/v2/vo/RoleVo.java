package com.calbedex.v2.vo;

/**
 * The role the player plays and the server and zone it is on.
 */
public class RoleVo {

    /**
     * All three start null; RoleFlowHandler copies every one of them, so a field left unset
     * replaces the earlier role's value with null.
     */
    private String roleId;
    private String gameSvrId;
    private String zoneId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameSvrId() {
        return gameSvrId;
    }

    public void setGameSvrId(String gameSvrId) {
        this.gameSvrId = gameSvrId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
