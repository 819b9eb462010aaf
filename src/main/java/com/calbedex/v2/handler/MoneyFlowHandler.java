/*
 * Copies a reported currency change field by field into one shared MoneyFlowBean, overwriting
 * whatever the previous call left there.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.model.MoneyFlowBean;
import com.calbedex.v2.vo.MoneyVo;

/** Currency change, kept as a MoneyFlowBean. */
public final class MoneyFlowHandler {

    /**
     * Final, so the same instance is reused: setValue rewrites its fields, and anyone holding this
     * reference sees the newest change.
     */
    static final MoneyFlowBean bean = new MoneyFlowBean();

    private MoneyFlowHandler() {
    }

    public static void setValue(MoneyVo moneyVo) {
        bean.setAddOrReduce(moneyVo.getAddOrReduce());
        bean.setiMoneyType(moneyVo.getiMoneyType());
        bean.setiMoney(moneyVo.getiMoney());
        bean.setAfterMoney(moneyVo.getAfterMoney());
        bean.setReason(moneyVo.getReason());
        bean.setSubReason(moneyVo.getSubReason());
    }
}
