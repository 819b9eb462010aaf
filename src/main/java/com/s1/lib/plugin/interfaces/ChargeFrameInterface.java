package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 短代内容
 */
public interface ChargeFrameInterface extends PluginInterface {

    /**
     * 短代支付方法
     *
     * @param payGoodName   商品名称
     * @param payPrice      支付价格
     * @param discountPrice 折扣价
     * @param currentPrice  当前价格
     * @param notifyUrl     回调请求地址
     */
    void purchaseProduct(String payGoodName, float payPrice,
                         String discountPrice,
                         String currentPrice, String notifyUrl, PluginResultHandler pluginResultHandler);

    /**
     * 设置是否只产生一次计费弹出界面
     *
     * @param isChargeOnce
     */
    void setCharegeOnce(boolean isChargeOnce);

    /**
     * 获取当前是否产生计费弹出界面
     *
     * @return
     */
    boolean getCharegeOnce();

    /**
     * 显示短代界面
     *
     * @param payPrice 支付价格
     */
    void showChargeView(float payPrice, String playerId,
                        String notifyUrl, String chargeExtra,
                        PluginResultHandler handler);

    /**
     * Overload with no amount, player id or notify URL: the price travels as a string and only a
     * description is shown with it.
     */
    void showChargeView(String itemDescription, String currentPrice,
                        PluginResultHandler handler);

    /**
     * 显示退出动画
     */
    void showExit(Activity activity,
                  PluginResultHandler pluginResultHandler);


}
