package com.calbedex.v2.vo;

/**
 * Ids of the player a login, logout, register or enter record is about.
 */
public class RequestVo {

    /**
     * All three ids start null until set; login, logout and register pass the whole object to
     * InitParamHandler.setPlayer.
     */
    private String vUsersid;
    private String vOpenId;
    private String vGameId;

    public String getvUsersid() {
        return vUsersid;
    }

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public String getvOpenId() {
        return vOpenId;
    }

    public void setvOpenId(String vOpenId) {
        this.vOpenId = vOpenId;
    }

    public String getvGameId() {
        return vGameId;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }
}
