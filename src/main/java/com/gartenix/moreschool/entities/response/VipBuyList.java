/*
 * Serializable purchase entry: sku, name, texts, original and current price, a corner mark, two
 * payment parameter strings and a subscribe status.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class VipBuyList implements Serializable {

    public String sku;
    public String name;
    public String desc;
    public String intro;
    public String origin_price;
    public String price;
    public String angle_mark;
    public String tenpay_param;
    public String alipay_param;
    public int subscribe_status;
}
