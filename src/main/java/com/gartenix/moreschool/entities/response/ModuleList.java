/*
 * Serializable model of a paged module listing. It holds page counters, the module's id and name,
 * share and cover fields, and a list of ModuleBean items. The header sample shows items with type
 * 1 to 3 and sku sent as a string.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleList implements Serializable {


    /**
     * current_page : 1
     * total_page : 1
     * count : 3
     * list : [{"name":"学修进程等级与静修能量（电子书）","type":1,"sku":"71","clicks":69,"jump_type":0},{"name":"任务-四轮脉图（电子书）","type":2,"sku":"65","clicks":65,"jump_type":0},{"name":"任务-四轮脉图（电子书）","type":3,"sku":"139","clicks":65,"jump_type":0}]
     * id : 1
     * name : 发现
     * share_link :
     * share_title :
     * share_img :
     * share_desc :
     * miniapp_share_path :
     * miniapp_originid :
     */

    public int current_page;
    /**
     * Per the sample, a single page gives current_page 1, total_page 1 and count 3.
     */
    public int total_page;
    public int count;
    public int id;
    public String name;
    public String share_link;
    public String share_title;
    public String share_img;
    public String share_desc;
    public String miniapp_share_path;
    public String miniapp_originid;
    public String cover_img;
    public String cover_vertical_img;
    public String miniapp_poster_share_path;
    public String poster_img;
    public ArrayList<ModuleBean> list;

    /**
     * A static nested class, so it can be built without a ModuleList; CourseIndexFloor uses it for
     * its floor items.
     */
    public static class ModuleBean implements Serializable{
        /**
         * name : 学修进程等级与静修能量（电子书）
         * type : 1
         * sku : 71
         * clicks : 69
         * jump_type : 0
         */


        public String name;
        public int type;
        public String sku;
        public int clicks;
        public int jump_type;

        public int id;
        public String anglemark;
        public String tag;
        public String synopsis;
        public String pic;
        public String icon;
        /**
         * Price is kept as a string, not a number.
         */
        public String price;
        public int is_vip;



        public int sub_type;//0连续订阅,1按期连续订阅,2一次性


    }
}
