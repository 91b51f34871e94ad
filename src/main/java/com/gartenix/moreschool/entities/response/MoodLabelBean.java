package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class MoodLabelBean implements Serializable {

    /*
    "id": "7",
    "name": "电话约见",
    "icon": "phone",//要显示的icon，因为有两种形态，放到这个字段
    "tag": "电话咨询"//客服跳转到对的菜单

     */

    public int id;
    public String name;
    /**
     * A key such as phone rather than an image address.
     */
    public String icon;
    public String tag;



}
