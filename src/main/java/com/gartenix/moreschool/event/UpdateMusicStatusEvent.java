/*
 * Event carrying an int status code, set by its constructor.
 */
package com.gartenix.moreschool.event;

public class UpdateMusicStatusEvent {
    public int status;

    public UpdateMusicStatusEvent(int status) {
        this.status = status;
    }
}
