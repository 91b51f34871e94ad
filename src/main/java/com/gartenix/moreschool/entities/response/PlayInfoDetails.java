package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class PlayInfoDetails implements Serializable {


    /**
     * teacher_id : 5
     * teacher_description : 我是老师
     * teacher_head_img : http://192.168.0.5/b.png
     */

    public TeacherBean teacher;
    /**
     * type : 2
     * resource_id : 1
     * description : 简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述
     * miniapp_share_path : /pages/album/album?id=1
     * is_favorite : 0
     */

    public int is_favorite;         //是否收藏（0：未收藏，1：已收藏）
    public String cover_img;        //课程封面
    public String cover_vertical_img;        //课程封面
    public int type;    //1.录播 2.电子书 3.音频 4.冥想
    public ResourceBean resource;   // 选中的资源内容
    /**
     * These ids are ints, while ResourceBean.id is a String, so comparing them needs a conversion.
     */
    public int play_resource_id;    //当前播放的资源id
    public int next_resource_id;    //下一个资源id
    public String name;     //课程name
    public String sku;     //课程sku
    public String share_link;       //课程分享链接
    public String share_title;      //分享标题
    public String share_img;        //课程分享图片
    public String share_desc;       //课程分享描述
    public String miniapp_share_path;       //课程小程序分享路径
    public String miniapp_poster_share_path;       //课程小程序海报分享路径
    public String poster_img;        //课程海报图

    public static class TeacherBean implements Serializable {
        public String teacher_id;       //教师id
        public String name;       //教师name
        public String description;    //教师描述
        public String head_img;      //教师头像
        public String title;       //教师职称
        public String signature;       //教师签名
    }


    /**
     * Distinct from NewCourseDetails.ResourceBean. It adds the playback path, format, likes and
     * the comment switch.
     */
    public static class ResourceBean implements Serializable {

        /**
         * type : 2
         * resource_id : 1
         * description : 简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述简单描述
         * miniapp_share_path : /pages/album/album?id=1
         */
        public int type;    //1.录播 2.电子书 3.音频 4.冥想
        public String id;      //课程id
        public String file_id;      //文件id
        public String description;   //资源描述
        public String miniapp_share_path;       //资源小程序分享路径
        public String miniapp_poster_share_path;       //课程小程序海报分享路径等资源小程序分享码生成的封面
        /**
         * Present only here, not on the outer PlayInfoDetails.
         */
        public String miniapp_originid;     //分享小程序原始id
        public String cover_img;      //课程封面
        public int likes;      //点赞数量
        /**
         * An int flag: 1 means liked, 0 means not.
         */
        public int is_like;    //是否点赞（1：点赞，0：取消点赞）
        public int comments;    //评论数量
        /**
         * An int flag: 1 allows comments, 0 forbids them.
         */
        public int is_comment;    //是否允许评论（1：允许，0：不允许）
        public String full_path;    //资源地址
        public int duration;    //资源时长
        public String format;    //资源格式
        public int lock_status; //购买状态（0：无套餐，1：有素餐，2：有课）
        public String bg_img;   //背景图
        public String name;   //资源名称


    }
}
