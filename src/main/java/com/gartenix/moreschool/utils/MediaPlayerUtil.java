/*
 * Holds at most one MediaPlayer. play releases the previous one, prepares the new source
 * asynchronously and starts it once ready; release frees it and clears the field.
 */
package com.gartenix.moreschool.utils;

import android.media.MediaPlayer;

/**
 * Plays one short sound at a time (timer sound previews). A new play stops the previous one.
 */
public class MediaPlayerUtil {
    private MediaPlayer player;

    /** Plays a URL or local path once; errors are logged and leave nothing playing. */
    public void play(String urlOrPath) {
        release();
        if (urlOrPath == null || urlOrPath.isEmpty()) return;
        MediaPlayer mp = new MediaPlayer();
        // Stored before setDataSource so that the catch below and the error listener can release
        // it.
        player = mp;
        try {
            mp.setDataSource(urlOrPath);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.setOnErrorListener((p, what, extra) -> {
                release();
                // Returning true marks the error as handled, so the player does not go on to its
                // completion callback.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }
}
