package com.calbedex.v2.vo;

/**
 * A currency change, as the game reports it (kept as a MoneyFlowBean).
 */
public class MoneyVo {

    private int addOrReduce;
    private int iMoneyType;
    private int iMoney;
    private int afterMoney;
    private int reason;
    private int subReason;

    public int getAddOrReduce() {
        return addOrReduce;
    }

    public void setAddOrReduce(int addOrReduce) {
        this.addOrReduce = addOrReduce;
    }

    public int getiMoneyType() {
        return iMoneyType;
    }

    public void setiMoneyType(int iMoneyType) {
        this.iMoneyType = iMoneyType;
    }

    public int getiMoney() {
        return iMoney;
    }

    public void setiMoney(int iMoney) {
        this.iMoney = iMoney;
    }

    public int getAfterMoney() {
        return afterMoney;
    }

    public void setAfterMoney(int afterMoney) {
        this.afterMoney = afterMoney;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getSubReason() {
        return subReason;
    }

    public void setSubReason(int subReason) {
        this.subReason = subReason;
    }
}
