/*
 * Holds a position and a playback time, both -1 until set, for full-screen live or recorded
 * playback.
 */
package com.gartenix.moreschool.event

/**
 *
 * Desc: 全屏直播/录播播放事件
 *
 */
class FullScreenVideoEvent {
    var pos: Int = -1
    var playBackTime: Int = -1

    constructor(pos: Int, playBackTime: Int) {
        this.pos = pos
        this.playBackTime = playBackTime
    }

}
