// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer.model.utils): event telling audio playback to pause or play.
package com.tencent.liteav.demo.superplayer.model.utils;

public class PauseMusicEvent {
    public boolean isPlay;

    public PauseMusicEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
