package com.calbedex.v2.handler;

import com.calbedex.v2.vo.SnsVo;

/** Social action; the friend count is kept with the player. */
public final class SnsFlowHandler {

    static SnsVo value = new SnsVo();

    private SnsFlowHandler() {
    }

    public static void setValue(SnsVo snsVo) {
        value = snsVo;
        // The friend count stays on the shared user params for the later records.
        InitParamHandler.userParam.setPlayerFriendsNum(snsVo.getPlayerFriendsNum());
    }
}
