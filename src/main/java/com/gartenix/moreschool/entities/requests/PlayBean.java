package com.gartenix.moreschool.entities.requests;

import java.io.Serializable;

/**
 * Description: 录播播放视频信息
 */
public class PlayBean implements Serializable{
    /**
     * 资源id
     */
    public String resource_id;
    /**
     * 套餐id
     */
    public String sku;
    /**
     * 播放时长
     */
    public int  playtime;
}
