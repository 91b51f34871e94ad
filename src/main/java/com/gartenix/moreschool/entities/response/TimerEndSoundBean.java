/*
 * Serializable end-sound entry with icon, vip flag and path, built by the three-value constructor
 * or filled field by field.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class TimerEndSoundBean implements Serializable {
    public String icon;
    public int vip;
    public String path;


    public TimerEndSoundBean(String icon, int vip, String path) {
        this.icon = icon;
        this.vip = vip;
        this.path = path;
    }

    public TimerEndSoundBean() {
    }
}
