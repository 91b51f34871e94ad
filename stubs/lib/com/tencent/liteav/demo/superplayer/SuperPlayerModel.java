// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer): what to play (file id, URL, or one URL per quality).
package com.tencent.liteav.demo.superplayer;

import java.util.ArrayList;
import java.util.List;

public class SuperPlayerModel {
    public int appId;
    /** Played when there is no videoId and no multiURLs. */
    public String url;
    /** A video on demand; takes precedence over url and multiURLs. */
    public SuperPlayerVideoId videoId;
    /** One URL per quality; playDefaultIndex picks the one played first. */
    public List<SuperPlayerURL> multiURLs = new ArrayList<>();
    public int playDefaultIndex;

    public static class SuperPlayerURL {
        public String url;
        public String qualityName;

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
