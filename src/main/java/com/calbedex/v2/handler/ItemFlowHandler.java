/*
 * Copies an item change field by field into one shared bean, which AssembleHandler.getItemFlowMap
 * reads.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.model.ItemFlowBean;
import com.calbedex.v2.vo.ItemVo;

/** Item change, kept as an ItemFlowBean. */
public final class ItemFlowHandler {

    /**
     * One bean serves the whole process, and each setValue overwrites all seven fields, so only
     * the latest item change is kept.
     */
    static final ItemFlowBean bean = new ItemFlowBean();

    private ItemFlowHandler() {
    }

    public static void setValue(ItemVo itemVo) {
        bean.setiGoodsType(itemVo.getiGoodsType());
        bean.setiGoodsId(itemVo.getiGoodsId());
        bean.setAddOrReduce(itemVo.getAddOrReduce());
        bean.setCount(itemVo.getCount());
        bean.setAfterCount(itemVo.getAfterCount());
        bean.setReason(itemVo.getReason());
        bean.setSubReason(itemVo.getSubReason());
    }
}
