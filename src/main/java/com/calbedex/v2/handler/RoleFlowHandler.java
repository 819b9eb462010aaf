package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoleVo;

/** The role played, and its server and zone, go on this and the later records. */
public final class RoleFlowHandler {

    private RoleFlowHandler() {
    }

    public static void setValue(RoleVo roleVo) {
        // These stay on the shared params until the next role record replaces all three.
        InitParamHandler.userParam.setRoleId(roleVo.getRoleId());
        InitParamHandler.gameInfo.setGameSvrId(roleVo.getGameSvrId());
        InitParamHandler.gameInfo.setZoneId(roleVo.getZoneId());
    }
}
