/*
 * Plain mutable holder of seven int values, each starting at 0 and stored by its setter without
 * any range or sign check. Unlike the beans that implement Cloneable, it has no clone method, so
 * making a copy means calling every setter.
 */
package com.calbedex.v2.model;

public class ItemFlowBean
{
    
    private int iGoodsType;
    private int iGoodsId;
    /**
     * Kept as a raw int that this class does not limit to any set of values, so what each value
     * means rests with the code that fills and reads it.
     */
    private int addOrReduce;
    private int count;
    private int afterCount;
    private int reason;
    private int subReason;
    
    public int getiGoodsType()
    {
        return iGoodsType;
    }
    
    public void setiGoodsType(int iGoodsType)
    {
        this.iGoodsType = iGoodsType;
    }
    
    public int getiGoodsId()
    {
        return iGoodsId;
    }
    
    public void setiGoodsId(int iGoodsId)
    {
        this.iGoodsId = iGoodsId;
    }
    
    public int getAfterCount()
    {
        return afterCount;
    }
    
    public void setAfterCount(int afterCount)
    {
        this.afterCount = afterCount;
    }
    
    public int getCount()
    {
        return count;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public int getReason()
    {
        return reason;
    }
    
    public void setReason(int reason)
    {
        this.reason = reason;
    }
    
    public int getSubReason()
    {
        return subReason;
    }
    
    public void setSubReason(int subReason)
    {
        this.subReason = subReason;
    }
    
    public int getAddOrReduce()
    {
        return addOrReduce;
    }
    
    public void setAddOrReduce(int addOrReduce)
    {
        this.addOrReduce = addOrReduce;
    }
    
}
