package com.calbedex.v2.vo;

import com.calbedex.v2.model.ItemFlowBean;

/**
 * An item change, as the game reports it: the same record as the stored ItemFlowBean.
 */
public class ItemVo extends ItemFlowBean {
}
