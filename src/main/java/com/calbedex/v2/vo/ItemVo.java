package com.calbedex.v2.vo;

/**
 * An item change, as the game reports it (kept as an ItemFlowBean).
 */
public class ItemVo {

    private int iGoodsType;
    private int iGoodsId;
    private int addOrReduce;
    private int count;
    private int afterCount;
    private int reason;
    private int subReason;

    public int getiGoodsType() {
        return iGoodsType;
    }

    public void setiGoodsType(int iGoodsType) {
        this.iGoodsType = iGoodsType;
    }

    public int getiGoodsId() {
        return iGoodsId;
    }

    public void setiGoodsId(int iGoodsId) {
        this.iGoodsId = iGoodsId;
    }

    public int getAddOrReduce() {
        return addOrReduce;
    }

    public void setAddOrReduce(int addOrReduce) {
        this.addOrReduce = addOrReduce;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAfterCount() {
        return afterCount;
    }

    public void setAfterCount(int afterCount) {
        this.afterCount = afterCount;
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
