/*
 * Plain mutable holder of five int values that pair a goods id and type with a money amount, a
 * money type and a count. Every field defaults to 0, and setters store values without checks.
 */
package com.calbedex.v2.model;

public class ItemMoneyFlowBean
{
    private int iGoodsId;
    private int iGoodsType;
    /**
     * An int, so an amount above Integer.MAX_VALUE cannot be held here.
     */
    private int iMoney;
    private int iMoneyType;
    private int count;
    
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
    
    public int getCount()
    {
        return count;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public int getiMoney()
    {
        return iMoney;
    }
    
    public void setiMoney(int iMoney)
    {
        this.iMoney = iMoney;
    }
    
    public int getiMoneyType()
    {
        return iMoneyType;
    }
    
    public void setiMoneyType(int iMoneyType)
    {
        this.iMoneyType = iMoneyType;
    }
    
}
