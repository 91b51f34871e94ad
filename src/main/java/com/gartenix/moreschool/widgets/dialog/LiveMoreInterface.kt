/*
 * Callbacks for a live player's more panel: quality, max, clear-screen, screen-cast and playback
 * speed changes.
 */
package com.gartenix.moreschool.widgets.dialog

interface LiveMoreInterface{
    /**
     * 切换清晰度
     */
    fun onQualityButtonClick()

    fun onMaxButtonClick()

    /**
     * 清屏
     */
    fun onClearButtonClick()

    /**
     * 投屏
     */
    fun onDlnaButtonClick()

    /**
     * 播放速度改变
     */
    fun onSpeedChange(value:Float)

}
