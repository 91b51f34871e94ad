/*
 * Event wrapping one CouponResponse.Coupon, set by its only constructor; the reference is stored
 * as given.
 */
package com.gartenix.moreschool.event;

import com.gartenix.moreschool.entities.response.CouponResponse;

public class CouonpSelectEvent {
    public CouponResponse.Coupon coupon;

    public CouonpSelectEvent(CouponResponse.Coupon coupon) {
        this.coupon = coupon;
    }
}
