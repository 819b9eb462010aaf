package com.calbedex.v2.handler;

import com.calbedex.v2.vo.PlayerExpVo;

/** Experience gained; the level it reaches goes on the later records too. */
public final class PlayerExpFlowHandler {

    static PlayerExpVo value = new PlayerExpVo();

    private PlayerExpFlowHandler() {
    }

    public static void setValue(PlayerExpVo playerExpVo) {
        value = playerExpVo;
        // The level also goes on the shared game info, so the later records carry it.
        InitParamHandler.gameInfo.setLevel(playerExpVo.getLevel());
    }
}
