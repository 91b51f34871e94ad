/*
 * Serializable model of one item with name, type, sku, teacher and jump_type fields.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class DayUpdate implements Serializable {


    /**
     * name : 任务-佛神喇嘛(003)
     * type : 3
     * sku : 253
     * clicks : 27
     * jump_type : 0
     */
    public int id;
    public String name;
    public int type;
    /**
     * Kept as a String; the sample's clicks entry has no field here.
     */
    public String sku;
    public String anglemark;
    public String synopsis;
    public int is_vip;


    public String pic;

    public String teacher_name;
    public int teacher_id;
    public int jump_type;
}
