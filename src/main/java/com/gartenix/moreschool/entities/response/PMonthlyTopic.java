/*
 * Response item with one poster image beside the inherited code and msg; the private field is
 * reached only through its getter and setter.
 */
package com.gartenix.moreschool.entities.response;

import com.gartenix.moreschool.entities.basics.PEntity;

/**
 * 每月专题 / 专题海报（Java：调用方既用 banner_img 属性也用 getBanner_img()）
 */
public class PMonthlyTopic extends PEntity {
    private String banner_img;  //海报图

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }
}
