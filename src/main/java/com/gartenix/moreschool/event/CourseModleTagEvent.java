package com.gartenix.moreschool.event;

/**
 * Event carrying a single tag string, set by its constructor.
 */
public class CourseModleTagEvent {
    public String tag;

    public CourseModleTagEvent(String tag) {
        this.tag = tag;
    }
}
