/*
 * Event with one update flag; the constructor argument always overwrites the default false.
 */
package com.gartenix.moreschool.event;

public class SchemeClickEvent {
    public boolean isUpdaet = false;

    public SchemeClickEvent(boolean isUpdate) {
        this.isUpdaet = isUpdate;
    }
}
