/*
 * Serializable model of a coupon list response. Each Coupon entry has its own amount, end_time and
 * status fields plus a nested CouponBean describing the coupon itself. The block comment shows the
 * expected shape, with ids and amounts sent as quoted strings.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResponse implements Serializable {

    /*

        "list": [
            {
                "coupon_id": "106",
                "amount": "10",
                "end_time": "2018-08-09",
                "end_time": "2018-08-09",
                "coupon": {
                    "title": "在线会员（温情伴行）",
                    "amount": "10",
                    "min_amount": "398",
                    "desc": "满398元使用",
                    "connected_sku": "",
                    "scope": "",
                    "end_time": "2018-08-09"
                }
            },
            {
                "coupon_id": "111",
                "amount": "10",
                "end_time": "2018-08-09",
                "coupon": {
                    "title": "在线会员（初识内观）",
                    "amount": "10",
                    "min_amount": "279",
                    "connected_sku": "",
                    "scope": "",
                    "desc": "满279元使用",
                }
            }
        ]


     */

    public ArrayList<Coupon> list;


    /**
     * A non-static inner class, so every Coupon keeps a reference to an enclosing CouponResponse
     * and needs one in order to be constructed.
     */
    public class Coupon implements Serializable{
        public String coupon_id;
        public String amount;
        public String end_time;
        public CouponBean coupon;
        /**
         * user_coupon_status, cdkey and id have no counterpart in the sample above.
         */
        public String user_coupon_status;
        public String cdkey;
        public int id;
    }

    public static class CouponBean implements Serializable{
        public String title;
        public String amount;
        /**
         * Held as an int, while the sample gives it as the quoted "398"; desc carries the matching
         * readable condition.
         */
        public int min_amount;
        public String desc;
        public int type;
        public String scope;
        public String end_time;
        public String connected_sku;
        public int is_used_sharer;
    }

}
