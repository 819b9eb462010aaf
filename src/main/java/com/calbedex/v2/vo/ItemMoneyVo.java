package com.calbedex.v2.vo;

/**
 * An item bought with money, as the game reports it (kept as an ItemMoneyFlowBean).
 */
public class ItemMoneyVo {

    private int iGoodsId;
    private int iGoodsType;
    private int iMoney;
    private int iMoneyType;
    private int count;

    public int getiGoodsId() {
        return iGoodsId;
    }

    public void setiGoodsId(int iGoodsId) {
        this.iGoodsId = iGoodsId;
    }

    public int getiGoodsType() {
        return iGoodsType;
    }

    public void setiGoodsType(int iGoodsType) {
        this.iGoodsType = iGoodsType;
    }

    public int getiMoney() {
        return iMoney;
    }

    public void setiMoney(int iMoney) {
        this.iMoney = iMoney;
    }

    public int getiMoneyType() {
        return iMoneyType;
    }

    public void setiMoneyType(int iMoneyType) {
        this.iMoneyType = iMoneyType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
