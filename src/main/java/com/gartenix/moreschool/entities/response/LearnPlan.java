/*
 * Serializable model of a plan. It holds descriptive and share fields, a list of LearnPlanHead
 * avatars and a LearnPlanStage. The stage carries the user's enrollment status and a list of
 * LearnPlanStageItem entries.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * app 教学计划
 */
public class LearnPlan implements Serializable {
    public int id;          //教学计划id
    public String name;     //计划名称
    public String cover_img;    //封面图
    public String poster_img;    //海报图
    public String synopsis; //简述
    public String description;      //详述（富文本）
    public String sku;              //套餐sku
    public int clicks;              //点击量
    public String share_link;   //分享链接
    public String share_title;  //分享标题
    public String share_img;    //分享图片
    public String share_desc;   //分享描述
    public String miniapp_share_path;       //小程序分享路径
    public String miniapp_poster_share_path;       //小程序海报分享路径
    public String miniapp_originid;         //小程序原始id
    public int is_vip;      //是否为此计划的VIP（1：是， 0：否）
    public int jump_type;       //微信跳转类型
    public ArrayList<LearnPlanHead> user_list;      //当前报名学员头像等

    /**
     * Groups the per-user state, dates and stage items apart from the plan's fixed details.
     */
    public LearnPlanStage stage;



    /**
     * All dates here stay raw strings; this class does no parsing or comparison of expire_time,
     * start_time or finish_time.
     */
    public static class LearnPlanStage implements Serializable{
        public int status;  //计划是否有报名（0：未报名，1：已报名未开始（定时查询是否开始计划按钮看是否可点击），2：结束（报名过去），3：开始）
        public String expire_time; //到期时间（YYYY-MM-DD 未开始时前端判断按钮是否可点击）
        public String start_time;       //开始时间（状态为0时隐藏，状态为1时显示灰色），
        public String finish_time;      //结束时间（状态不为3时隐藏）
        public String award_img;    //奖状（状态非3或为开始状态时隐藏）
        public ArrayList<LearnPlanStageItem> list;      //数据（时间，文案，多媒体等）
    }

    /**
     * 数据（时间，文案，多媒体等）
     */
    public static class LearnPlanStageItem implements Serializable {
        public int id;      //会馆id
        public String study_stage;      //学修阶段卡：城市名称
        public int type;        //多媒体类型（1：图片，2：视频，3：音频，4：冥想，5：链接）
        public String name;     //多媒体名称/课程地址
        public int duration;    //多媒体时长
        public int stage;       //阶段（-1：  1-7）
        public int lock_status; //购买状态（0：无套餐，1：有素餐，2：有课）
        public String lock_tips; //购买提示
    }

    /**
     * Wraps a single icon string for one enrolled user shown in user_list.
     */
    public static class LearnPlanHead implements Serializable{
        public String icon;
    }


}
