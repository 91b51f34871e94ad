/*
 * Serializable model of a list of floors, each holding module items and ads entries whose types
 * are reused from IndexFloor.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseIndexFloor implements Serializable {
    public ArrayList<IndexFloorBean> floor;

    /**
     * Mirrors IndexFloor.IndexFloorBean without show_type, has_more and is_mood, and holds
     * ModuleList.ModuleBean items instead of index items.
     */
    public static class IndexFloorBean implements Serializable{
        public int id;
        public String name;
        public int type;
        public int is_show_name;

        public ArrayList<ModuleList.ModuleBean> list;
        public IndexFloor.IndexFloorAdsBean ads;
        public ArrayList<IndexFloor.IndexFloorAdsBean> adsArr;
    }
}
