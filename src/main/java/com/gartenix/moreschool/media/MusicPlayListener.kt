/*
 * Contract for player events: preparation, buffering percent, errors, completion, position with
 * duration, and play status. MusicSubscriber implements it to relay each event to its registered
 * listeners.
 */
package com.gartenix.moreschool.media

import android.media.MediaPlayer

interface MusicPlayListener {

    fun onPrepared(mediaPlayer : MediaPlayer)

    fun onBufferingUpdate(meidaPlayer: MediaPlayer , position : Int)

    fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int)

    fun onCompletion(mediaPlayer: MediaPlayer)

    fun updatePosition(mediaPlayer: MediaPlayer, current : Int ,  duration : Int)

    fun onPlayStatusChange(isPlaying : Boolean)

}
