/*
 * Event wrapping one PlayBean request object, stored as given by its constructor.
 */
package com.gartenix.moreschool.event;

import com.gartenix.moreschool.entities.requests.PlayBean;

public class UploadLogEvent {
    public PlayBean playBean;

    public UploadLogEvent(PlayBean playBean) {
        this.playBean = playBean;
    }
}
