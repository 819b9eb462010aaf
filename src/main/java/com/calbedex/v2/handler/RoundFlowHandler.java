/*
 * Keeps a reference to the last reported round, replacing the empty RoundVo it starts with.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoundVo;

/** One finished round. */
public final class RoundFlowHandler {

    static RoundVo value = new RoundVo();

    private RoundFlowHandler() {
    }

    public static void setValue(RoundVo roundVo) {
        value = roundVo;
    }
}
