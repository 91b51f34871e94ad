/*
 * A lazily created singleton that relays every MusicPlayListener event to the registered
 * listeners, in registration order. MusicService reports its player events to this instance, and
 * any MusicPlayListener can register or remove itself. Each dispatch iterates the live ArrayList.
 */
package com.gartenix.moreschool.media

import android.media.MediaPlayer

class MusicSubscriber private constructor() : MusicPlayListener {

    private val musicPlayListenerList : ArrayList<MusicPlayListener> = arrayListOf()

    /**
     * Duplicates are allowed. A listener registered twice gets every event twice, and remove drops
     * only its first copy.
     */
    fun register(musicPlayListener: MusicPlayListener) {
        musicPlayListenerList.add(musicPlayListener)
    }

    fun remove(musicPlayListener: MusicPlayListener) {
        val index = musicPlayListenerList.indexOf(musicPlayListener)
        if (index >= 0) {
            musicPlayListenerList.remove(musicPlayListener)
        }
    }

    /**
     * The iteration runs over the live list, so a listener that registers or removes during a
     * callback causes a ConcurrentModificationException.
     */
    override fun onPlayStatusChange(isPlaying: Boolean) {
        musicPlayListenerList.forEach {
            it.onPlayStatusChange(isPlaying)
        }
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        musicPlayListenerList.forEach {
            it.onCompletion(mediaPlayer)
        }

    }

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int) {
        musicPlayListenerList.forEach {
            it.onError(mediaPlayer, what, extra)
        }

    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, position: Int) {
        musicPlayListenerList.forEach {
            it.onBufferingUpdate(mediaPlayer, position)
        }

    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        musicPlayListenerList.forEach {
            it.onPrepared(mediaPlayer)
        }

    }

    override fun updatePosition(mediaPlayer: MediaPlayer, current: Int, duration: Int) {
        musicPlayListenerList.forEach {
            it.updatePosition(mediaPlayer, current, duration)
        }

    }


    companion object {
        private var musicSubscriber: MusicSubscriber? = null

        /**
         * Created on first read and reused by all later reads.
         */
        val instance: MusicSubscriber
            get() {
                if (musicSubscriber == null) {
                    musicSubscriber = MusicSubscriber()
                }
                return musicSubscriber!!
            }
    }
}
