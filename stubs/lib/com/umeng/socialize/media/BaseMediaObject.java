// Stand-in for Umeng share (com.umeng.socialize.media): what every shared medium has (title, description, thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public UMImage getThumbImage() {
        return thumb;
    }

    /** The link this medium opens, or null. */
    public String toUrl() {
        return null;
    }
}
