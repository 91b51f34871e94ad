/*
 * Event carrying a single playing-or-not flag, set by its constructor.
 */
package com.gartenix.moreschool.event;

public class MusicPlayEvent {
    public boolean isPlaying;

    public MusicPlayEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
