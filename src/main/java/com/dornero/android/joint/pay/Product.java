/*
 * Holds a product record as carried in Payment.product, with identifiers, price, a per-player
 * limit, descriptions and an icon; the two TYPE_ constants name two values of type.
 */
package com.dornero.android.joint.pay;

import com.s1.lib.internal.BaseEntity;

public class Product extends BaseEntity {

    public static final int TYPE_CONSUMABLE = 1;
    public static final int TYPE_ACTIVATION = 0;

    public String id;
    public String identifier;
    public String name;
    public int type;
    public int duration;
    public float price;
    public int maxperplayer;
    public String description;
    public String description_cm;
    public String description_ct;
    public String icon;
    public long created;
    public long updated;
}
