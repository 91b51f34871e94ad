// Stand-in for Umeng share (com.umeng.socialize): the share and sign-in targets the app uses.
package com.umeng.socialize.bean;

/**
 * Only two platforms, where Umeng's SHARE_MEDIA also lists QQ, SINA and others.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
