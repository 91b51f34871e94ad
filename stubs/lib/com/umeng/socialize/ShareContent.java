// Stand-in for Umeng share (com.umeng.socialize): text and media of one share.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public String mText;
    public String subject;
    public BaseMediaObject mMedia;
}
