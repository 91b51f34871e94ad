/*
 * Event bundling one audio item's resource id, sku id, name, image and path, all strings, set
 * together by its single constructor.
 */
package com.gartenix.moreschool.event;

public class ShowHomeMusicEvent {
    public String resourceId;
    public String skuId;
    public String name;
    public String image;
    public String path;

    public ShowHomeMusicEvent(String resourceId, String skuId, String name, String image, String path) {
        this.resourceId = resourceId;
        this.skuId = skuId;
        this.name = name;
        this.image = image;
        this.path = path;
    }
}
