// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer): player modes and screen orientations.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode {
        WINDOW,
        FULLSCREEN
    }

    public enum Orientation {
        PORTRAIT
    }
}
