/*
 * Creates payment orders by posting a fixed set of fields plus caller extras to payments/create
 * and having the library parse the reply into a Payment for the callback. The singleton holds no
 * state, and createPayment is static, so it works without getInstance.
 */
package com.dornero.android.joint.pay;

import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;

public final class PaymentManager {

    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_RECHARGE = 8;

    private static PaymentManager instance;

    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    private PaymentManager() {
    }

    /**
     * 创建支付单据
     */
    public static void createPayment(int paymethod, int type, float amount,
                                     HashMap<String, Object> extras, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("recharge", String.valueOf(amount));
        params.put("quantity", 1);
        params.put("channel_id", SkynetCache.get().getChannelId());
        params.put("paymethod", String.valueOf(paymethod));
        params.put("price", String.valueOf(amount));
        params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));

        if(extras != null) {
            params.putAll(extras);
        }

        HttpRequest.send("POST", "payments/create", params, 1052929,
                Payment.class, callback);
    }

}
