/*
 * Event wrapping a UserScene; the empty constructor leaves userScene null, so a receiver may get
 * no scene.
 */
package com.gartenix.moreschool.event;

import com.gartenix.moreschool.entities.response.UserScene;

public class SceneEvent {

    public UserScene userScene;

    public SceneEvent() {
    }

    public SceneEvent(UserScene userScene) {
        this.userScene = userScene;
    }
}
