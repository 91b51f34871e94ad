package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class NewCourseDetails implements Serializable {

    //课程ID	teacher_id	教师ID		：TeacherBean.teacher_id
    //课程名称	teacher_name	教师名称	：TeacherBean.name
    //课程名称	teacher_description	教师描述	：TeacherBean.description
    //课程名称	mera_book	章数	：RESOURC_LIST[i].type--->=2
    //课程名称	minute	时长	：RESOURC_LIST[i].duration--->分钟

    public int id;
    public String name;
    public String synopsis;
    public String description;
    public String sku;
    public ArrayList<LabelBean> label_list;
    public TeacherBean teacher;
    public ArrayList<ResourceBean> resource_list;

    public int is_vip;              //是否为此课程的VIP（1：是， 0：否）
    public String cover_img;        //课程封面
    public String cover_vertical_img;         //课程封面
    public String poster_img;        //课程海报图
    public String share_link;       //课程分享链接
    public String share_title;      //分享标题
    public String share_img;        //课程分享图片
    public String share_desc;       //课程分享描述
    public String miniapp_share_path;       //课程小程序分享路径
    public String miniapp_poster_share_path;       //课程海报分享路径
    public String miniapp_originid;     //分享小程序原始id
    public int jump_type;           //微信跳转类型


    /**
     * teacher_id : 5
     * teacher_description : 我是老师
     * teacher_head_img : http://192.168.0.5/b.png
     */

    public static class TeacherBean implements Serializable{
        public String teacher_id;
        public String name;
        public String description;
        public String head_img;
        public String title;
        public String signature;
    }

    public static class LabelBean implements Serializable {

        public int id;
        public String name;

    }

    public static class ResourceBean implements Serializable {
        /**
         * type : 1
         * duration : 403
         * id : 5
         * name : 客家音者-萨里安花10分钟梦喇嘛
         */
        public int duration;
        /**
         * A String here, while LabelBean.id is an int.
         */
        public String id;
        public String name;
        public int type;
        public int lock_status; //购买状态（0：无套餐，1：有套餐，2：有课程）
    }
}
