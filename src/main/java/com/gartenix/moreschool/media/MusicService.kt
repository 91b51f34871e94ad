/*
 * A started service that plays one audio stream through a single reused MediaPlayer, controlled
 * only by intents whose TYPE extra selects play, start, pause, stop or seek. A play request with a
 * new URL resets the player and prepares it asynchronously, but only when audio focus is granted;
 * the same URL just resumes. Each state change goes to MusicReceiver as a broadcast for the
 * notification and to the MusicSubscriber singleton for listeners. getCurrentValue reports the
 * position while playback runs. The track name, course and audio ids and the playing flag persist
 * in fields and companion state between intents.
 */
package com.gartenix.moreschool.media

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils

import com.gartenix.moreschool.utils.basics.LogUtil

class MusicService : Service() ,  MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    private val TAG = javaClass.simpleName

    /**
     * The last non-empty track name. It is sent with every broadcast, so the notification keeps
     * the name when later intents carry none.
     */
    private var name: String? = null

    private var mediaPlayer = MediaPlayer()

    lateinit var audioManager: AudioManager

    private var audioFocusChangeListener: AudioFocusChangeListener? = null

    /**
     * URL currently loaded into the player. An ACTION_PLAY with an equal URL resumes instead of
     * reloading.
     */
    var playPath: String? = null

    /**
     * Checked by the position loop so it stops after onDestroy.
     */
    var isDestroy    = false

    /**
     * Intent extra keys and action codes shared with MusicReceiver and callers, plus state that
     * persists while the process lives.
     */
    companion object {
        val URL = "url"
        val TYPE = "type"
        val SEEK_POSITION = "position"
        val NAME = "name"
        val THUMB = "image"
        val COURSE_ID = "course_id"
        val AUDIO_ID = "audio_id"

        val ACTION_PLAY = 1
        val ACTION_PAUSE = 2
        val ACTION_START = 3
        val ACTION_STOP = 4
        val ACTION_RELEASE = 5 //释放广播
        val ACTION_SEEK = 6 //拖拽进度条

        var isPlaying = false
        /**
         * -1 means no id received yet; only values above zero overwrite these.
         */
        var courseId = -1 //课程id
        var audioId =  -1  //音频id
    }

    override fun onCreate() {
        isDestroy = false
        mediaPlayer.isLooping = false
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusChangeListener = AudioFocusChangeListener()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system passes a null intent when it restarts the service; super returns the default
        // restart mode.
        if (intent == null) return super.onStartCommand(intent, flags, startId)
        // Audio focus is requested for every intent, whatever its type, but the result is only
        // checked when a new track is loaded. Any Exception in this block is swallowed, so a bad
        // intent does not crash the service.
        try {
            // Request audio focus for playback
            var result = audioManager.requestAudioFocus(
                    audioFocusChangeListener,                         // Use the music stream.
                    AudioManager.STREAM_MUSIC,                         // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN)
            val type = intent.getIntExtra(TYPE, MusicService.ACTION_PLAY)
            val name = intent.getStringExtra(MusicService.NAME)
            val audioId = intent.getIntExtra(AUDIO_ID, -1)
            val courseId = intent.getIntExtra(COURSE_ID, -1) //课程id

            // Set when a play request is accepted, so the ACTION_PLAY broadcast and the position
            // loop start once after the branches.
            var isSub = false
            if (!TextUtils.isEmpty(name)) {
                this.name = name
            }

            // An id of zero or less is ignored and the previous course or audio id stays.
            if (audioId > 0) {
                Companion.audioId = audioId
            }

            if (courseId > 0) {
                Companion.courseId = courseId
            }

            if (type == MusicService.ACTION_PLAY) {
                val url = intent.getStringExtra(URL)
                if (!TextUtils.isEmpty(url)) {
                    // Same URL: resume without reloading. If the player is already playing,
                    // nothing restarts.
                    if (url == playPath) {
                        if (!mediaPlayer.isPlaying) {
                            mediaPlayer.start()
                        }
                        isSub = true
                    } else {
                        var isSuccess = false
                        try {
                            mediaPlayer.stop()
                            // reset returns the player to the Idle state, which setDataSource
                            // requires before a new source.
                            mediaPlayer.reset()
                            playPath = url
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                            mediaPlayer.setDataSource(playPath)
                            // The listeners are set again on every load; onPrepared, onError and
                            // onBufferingUpdate forward to MusicSubscriber.
                            mediaPlayer.setOnPreparedListener(this)
                            mediaPlayer.setOnErrorListener(this)
                            mediaPlayer.setOnCompletionListener(this)
                            mediaPlayer.setOnBufferingUpdateListener(this)
                            isSuccess = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            if (isSuccess) {
                                // Without granted focus, the new source stays unprepared and does
                                // not play.
                                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                    mediaPlayer.prepareAsync()
                                    LogUtil.i(TAG, "request AudioFocus successfully")
                                } else {
                                    LogUtil.i(TAG, "request AudioFocus failed")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        isSub = true
                        //这里是第一次播放
                    }
                }
            } else if (type == MusicService.ACTION_START) {
                // Resumes the loaded source and restarts the position loop, which ended itself
                // when playback paused.
                mediaPlayer.start()
                sendMusicBroadcast(MusicService.ACTION_START, true)
                getCurrentValue()

            } else if (type == MusicService.ACTION_PAUSE) {
                // After pause, the position loop ends on its next tick because isPlaying is false.
                mediaPlayer.pause()
                sendMusicBroadcast(MusicService.ACTION_PAUSE, false)

            } else if (type == MusicService.ACTION_STOP) {
                mediaPlayer.stop()
                // Clearing playPath sends the next play of the same URL through the reload branch,
                // since a stopped player must be prepared again before start.
                playPath = null
                sendMusicBroadcast(MusicService.ACTION_STOP, false)

            } else if (type == MusicService.ACTION_SEEK) {
                val position = intent.getIntExtra(MusicService.SEEK_POSITION, 0)
                // SEEK_POSITION is a percentage of the duration. For example, 25 with a 240000 ms
                // track gives 25 * 240000 / 100 = 60000 ms.
                val seekPosition = position * mediaPlayer.duration / 100
                mediaPlayer.seekTo(seekPosition)
            }

            // Any exception from the broadcast or the first position report is ignored here.
            if (isSub) {
                try {
                    sendMusicBroadcast(MusicService.ACTION_PLAY, true)
                    getCurrentValue()
                } catch (e: Exception) {
                }

            }
        } catch (e: Exception) {
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding is not supported; the service is controlled only through startService intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onPrepared(mp: MediaPlayer) {
        MusicSubscriber.instance.onPrepared(mp)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion
     * afterwards.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        MusicSubscriber.instance.onError(mp, what, extra)
        return true
    }

    /**
     * Completion is reported as ACTION_STOP, which cancels the notification and clears isPlaying.
     * playPath is kept, so replaying the same URL calls start(), which restarts a completed track
     * from its beginning.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        sendMusicBroadcast(MusicService.ACTION_STOP, false)
    }


    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        MusicSubscriber.instance.onBufferingUpdate(mp, percent)
    }

    /**
     * Reports the position once, then re-posts itself. Each call creates a Handler on the calling
     * thread's looper.
     */
    private fun getCurrentValue() {
        val current = mediaPlayer.currentPosition
        val duration = mediaPlayer.duration
        MusicSubscriber.instance.updatePosition(mediaPlayer, current, duration)
        // Keep reporting the position every 500 ms while playing
        Handler().postDelayed({
            // isDestroy is tested first, so a tick after onDestroy never touches the released
            // player.
            if (!isDestroy && mediaPlayer.isPlaying) {
                getCurrentValue()
            }
        } , 500)
    }

    /**
     * Sends an explicit broadcast to MusicReceiver with the action and the current name, tells the
     * subscribers the new status, and mirrors it in the companion's isPlaying.
     */
    private fun sendMusicBroadcast(actionType: Int, playStatus: Boolean) {
        val intent = Intent(this, MusicReceiver::class.java)
        intent.putExtra(MusicService.TYPE, actionType)
        intent.putExtra(MusicService.NAME, name)
        sendBroadcast(intent)
        MusicSubscriber.instance.onPlayStatusChange(playStatus)
        MusicService.isPlaying = playStatus
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before release so pending position ticks stop instead of querying a released player.
        isDestroy = true
        mediaPlayer.stop()
        mediaPlayer.release()
        audioManager.abandonAudioFocus(audioFocusChangeListener)
    }

    /**
     * Focus changes are only logged; playback is not paused or lowered here.
     */
    private inner class AudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            LogUtil.i(TAG, "focusChange=$focusChange")
        }
    }
}
