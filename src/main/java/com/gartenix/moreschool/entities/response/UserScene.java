/*
 * Serializable scene record: id and name, background, music, top and bottom colours, nav image,
 * portrait and horizontal video, horizontal cover and vip flag.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class UserScene implements Serializable {
    public int id;
    public String name;
    public String background;
    public String music;
    public String bg_top_color;
    public String bg_bottom_color;
    public String nav_bg_img;
    public String backvideo;

    public String horizontal_backvideo;
    public String horizontal_cover_img;
    public int isvip;
}
