/*
 * Plain int holder for one round, kept by RoundFlowHandler; all three fields are 0 until set.
 */
package com.calbedex.v2.vo;

/**
 * One finished round: its type, result and length in seconds.
 */
public class RoundVo {

    private int roundType;
    private int result;
    /**
     * Stored as given, like the other fields: no setter checks its range.
     */
    private int duration;

    public int getRoundType() {
        return roundType;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
