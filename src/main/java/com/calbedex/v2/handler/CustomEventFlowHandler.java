/*
 * Holds the latest custom event for AssembleHandler; setValue keeps the caller's own object, not a
 * copy.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;

/** A custom event of the game. */
public final class CustomEventFlowHandler {

    static CustomEventVo value = new CustomEventVo();

    private CustomEventFlowHandler() {
    }

    public static void setValue(CustomEventVo customEventVo) {
        value = customEventVo;
    }
}
