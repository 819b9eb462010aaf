package com.calbedex.v2.vo;

import com.calbedex.v2.model.ItemMoneyFlowBean;

/**
 * An item bought with money, as the game reports it: the same record as the stored ItemMoneyFlowBean.
 */
public class ItemMoneyVo extends ItemMoneyFlowBean {
}
