/*
 * Event carrying a resource id as an int, unlike the String resource ids in other events.
 */
package com.gartenix.moreschool.event;

public class NextResourceMusicEvent {
    public int resourceId;

    public NextResourceMusicEvent(int resourceId) {
        this.resourceId = resourceId;
    }
}
