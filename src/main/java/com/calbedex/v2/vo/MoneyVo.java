package com.calbedex.v2.vo;

import com.calbedex.v2.model.MoneyFlowBean;

/**
 * A currency change, as the game reports it: the same record as the stored MoneyFlowBean.
 */
public class MoneyVo extends MoneyFlowBean {
}
