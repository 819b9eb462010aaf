/*
 * Copies an item purchase into one shared bean, which AssembleHandler.getItemMoneyFlowMap reads.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.model.ItemMoneyFlowBean;
import com.calbedex.v2.vo.ItemMoneyVo;

/** Item bought with money, kept as an ItemMoneyFlowBean. */
public final class ItemMoneyFlowHandler {

    /**
     * The bean is reused, and each setValue overwrites its five fields, so only the most recent
     * purchase is available.
     */
    static final ItemMoneyFlowBean bean = new ItemMoneyFlowBean();

    private ItemMoneyFlowHandler() {
    }

    public static void setValue(ItemMoneyVo itemMoneyVo) {
        bean.setiGoodsId(itemMoneyVo.getiGoodsId());
        bean.setiGoodsType(itemMoneyVo.getiGoodsType());
        bean.setiMoney(itemMoneyVo.getiMoney());
        bean.setiMoneyType(itemMoneyVo.getiMoneyType());
        bean.setCount(itemMoneyVo.getCount());
    }
}
