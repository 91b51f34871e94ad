/*
 * Event carrying an sku and a resource id, both strings, set together by the constructor.
 */
package com.gartenix.moreschool.event;

public class LoginCallbackEvent {
    public String sku;
    public String resourceId;

    public LoginCallbackEvent(String sku, String resourceId) {
        this.sku = sku;
        this.resourceId = resourceId;
    }
}
