/*
 * Event reporting playback progress for one resource: maximum and current values as ints, with the
 * resource id as a string.
 */
package com.gartenix.moreschool.event;

public class UpdateMusicEvent {
    public int maxProgress;
    public int currentProgress;
    public String resourceId;

    public UpdateMusicEvent(int maxProgress, int currentProgress, String resourceId) {
        this.maxProgress = maxProgress;
        this.currentProgress = currentProgress;
        this.resourceId = resourceId;
    }
}
