package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/** Logout: the player's ids and the seconds online since the login. */
public final class PlayerLogoutHandler {

    private PlayerLogoutHandler() {
    }

    public static void setValue(RequestVo requestVo) {
        InitParamHandler.setPlayer(requestVo);
        Long start = InitParamHandler.commonParam.getmSessionStartTime();
        // With no login start time the result is 0. Example: 90500 ms since login gives 90
        // seconds, since the division truncates.
        InitParamHandler.userParam.setOnlineTime(start == null ? 0L : (System.currentTimeMillis() - start) / 1000);
    }
}
