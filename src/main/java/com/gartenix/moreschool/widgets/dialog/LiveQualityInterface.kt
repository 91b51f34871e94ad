package com.gartenix.moreschool.widgets.dialog

import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality

//直播清晰度选择回调
interface LiveQualityInterface {
    /**
     * Called with the quality the user tapped, before the dialog closes.
     */
    fun onQualityChoose(q: VideoQuality)
}
