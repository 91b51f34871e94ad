/*
 * Serializable model of a screen built from floors. Each IndexFloorBean carries an item list, a
 * single ads entry and an ads list, with int flags for layout, a more link and a mood icon.
 * CourseIndexFloor reuses IndexFloorAdsBean from here for its own floors.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexFloor implements Serializable {
    public ArrayList<IndexFloorBean> floor;

    public static class IndexFloorBean implements Serializable{
        public int id;
        public String name;
        public int type;
        public int is_show_name;
        public int show_type;//展示布局
        public int has_more;//查看更多
        public int is_mood;//心情icon

        public ArrayList<IndexFloorItemBean> list;
        /**
         * Both a single ads object and the adsArr list exist; nothing in this class decides which
         * one is filled.
         */
        public IndexFloorAdsBean ads;
        public ArrayList<IndexFloorAdsBean> adsArr;
    }

    public static class IndexFloorAdsBean implements Serializable{
        public String pic;
        public int type;
        public String val;
        public int id;
        public String deeplink;

    }


    public static class IndexFloorItemBean implements Serializable{
        /**
         * name : 任务-佛神喇嘛(003)
         * sku : 253
         * clicks : 27
         * jump_type : 0
         */
        public String name;
        public String sku;
        public int clicks;
        public int jump_type;
        /**
         * id is a String here, while the floor and ads ids are ints.
         */
        public String id;
        public String anglemark;
        public String pic;
        public int is_vip;
        public String teacher_name;
        public int teacher_id;
        public String icon;//心情icon
        public String synopsis;
    }
}
