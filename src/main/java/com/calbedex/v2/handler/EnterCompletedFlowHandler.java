package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/** Entering the game: the player's ids. */
public final class EnterCompletedFlowHandler {

    private EnterCompletedFlowHandler() {
    }

    public static void setValue(RequestVo requestVo) {
        // A different user id clears the previous player's role, level, server and zone.
        InitParamHandler.setPlayer(requestVo);
    }
}
