package com.gartenix.moreschool.utils.constant;

/**
 * Default scene media of the meditation home page, used when the user has no scene of their own.
 */
public class CostantsUrl {
    /** Default ambience audio. */
    public static final String DEFALUT_PATH = ApiConfig.API + "media/default_scene.mp3";
    /** Default background video. */
    public static final String DEFALUT_mp4_PATH = ApiConfig.API + "media/default_scene.mp4";
}
