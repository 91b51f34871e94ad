/*
 * Serializable model of member information: grade names and images, day and duration totals, VIP
 * and permanent flags, a sign-in streak, questionnaire fields, date strings and a user id.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

/**
 * Description: 会员信息
 */
public class MemberInfo implements Serializable{

    /**
     * 会员等级名称
     */
    public String grade_name;
    /**
     * 静修天数
     */
    public int total_days;
    /**
     * 静修时长
     */
    public int total_duration;
    /**
     * 今日增加的静修时长
     */
    public int today_duration;
    /**
     * 会员头像
     */
    public String grade_img;
    /**
     * 等级小图标
     */
    public String grade_lv_img;

    /**
     * Unlike the snake_case fields around it, this flag is named in camelCase and carries no note.
     */
    public boolean isVip;
    /**
     * 是否永久会员
     */
    public boolean is_forever;
    /**
     * 连续签到天数
     */
    public int continuity_days;
    public int need_research;
    /**
     * 成长脚印
     */
    public String exp;
    /**
     * 会员到期时间
     */
    public String expired_at;
    /**
     * 会员开始时间
     */
    public String started_at;
    /**
     * 调查问卷
     */
    public String research_options;

    /**
     * 用户id
     */
    public long user_id;
}
