/*
 * Plain mutable holder of six int values: a direction flag, a money type, an amount, an
 * after-money value, and a reason with a sub-reason. Every field defaults to 0 and setters store
 * any value unchecked; there is no clone, so copying means setting each field.
 */
package com.calbedex.v2.model;

public class MoneyFlowBean
{
    /**
     * Any int is accepted; nothing in this class limits it to particular values.
     */
    private int addOrReduce;
    private int iMoneyType;
    private int iMoney;
    private int afterMoney;
    private int reason;
    private int subReason;
    
    public int getAfterMoney()
    {
        return afterMoney;
    }
    
    public void setAfterMoney(int afterMoney)
    {
        this.afterMoney = afterMoney;
    }
    
    public int getiMoney()
    {
        return iMoney;
    }
    
    public void setiMoney(int iMoney)
    {
        this.iMoney = iMoney;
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
    
    public int getiMoneyType()
    {
        return iMoneyType;
    }
    
    public void setiMoneyType(int iMoneyType)
    {
        this.iMoneyType = iMoneyType;
    }
    
}
