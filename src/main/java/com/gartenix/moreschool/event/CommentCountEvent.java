/*
 * Event carrying one comment count, set once by its constructor.
 */
package com.gartenix.moreschool.event;

public class CommentCountEvent {
    public int count;

    public CommentCountEvent(int count) {
        this.count = count;
    }
}
