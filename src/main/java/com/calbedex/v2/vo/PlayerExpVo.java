/*
 * Plain int holder for one experience gain; each field is 0 until set, and PlayerExpFlowHandler
 * copies level into the shared game info.
 */
package com.calbedex.v2.vo;

/**
 * Experience gained, the reason, and the player level after it.
 */
public class PlayerExpVo {

    private int exp;
    private int level;
    private int reason;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
