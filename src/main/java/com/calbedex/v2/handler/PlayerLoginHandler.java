package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/** Login: the player's ids, and the session starts. */
public final class PlayerLoginHandler {

    private PlayerLoginHandler() {
    }

    public static void setValue(RequestVo requestVo) {
        InitParamHandler.setPlayer(requestVo);
        // The logout's online seconds are counted from here; a second login restarts the count.
        InitParamHandler.commonParam.setmSessionStartTime(System.currentTimeMillis());
    }
}
