/*
 * Hands the registering player's ids to InitParamHandler.setPlayer; unlike login, no session start
 * time is set.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/** Register: the player's ids. */
public final class PlayerRegisterHandler {

    private PlayerRegisterHandler() {
    }

    public static void setValue(RequestVo requestVo) {
        InitParamHandler.setPlayer(requestVo);
    }
}
