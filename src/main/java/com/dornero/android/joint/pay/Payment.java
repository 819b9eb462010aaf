/*
 * Holds a payment order parsed from the server: the product bought, quantity, price and amounts,
 * per-stage boolean states and created/updated times. PaymentManager.createPayment has the library
 * parse its response into this class.
 */
package com.dornero.android.joint.pay;

import com.s1.lib.internal.BaseEntity;

public class Payment extends BaseEntity {

    public String id;
    public String player_id;
    public String game_id;
    public int paymethod;
    public String payment_url;
    public String submit_time;
    public String extra;
    public int quantity;
    public float price;
    public int playercoins;
    public int type;
    public Product product;
    public int code;
    public float amount;
    public float discount_amount;

    public boolean productstate;
    public boolean orderstate;
    public boolean paymentstate;
    public boolean buycoinstate;
    public boolean decutcoinstate;

    public long created;
    public long updated;

}
