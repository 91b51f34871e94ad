// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer): a video on demand named by its file id.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerVideoId {
    public String fileId;
}
