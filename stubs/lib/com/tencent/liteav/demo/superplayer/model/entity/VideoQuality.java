// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer.model.entity): one selectable quality of a stream.
package com.tencent.liteav.demo.superplayer.model.entity;

public class VideoQuality {
    public String title;
    public String url;

    public VideoQuality(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
