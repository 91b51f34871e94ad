/*
 * Serializable model of a yearly poster response. time and surpass_ratio stay strings, both
 * durations are ints, and content is a list of text paragraphs.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class PosterBean implements Serializable {

    /*

        "year": "2018", "time": "1:29:21", "total_duration": 1, "today_duration": 1968561, "poster": "http://files.example/member/31", 
		"surpass_ratio": "10", 
		"content": [
			"您的修行博主，2018年度已经奠定，您的静修功课已达标，并为您的平定的心态和日常和哗饰 增加愉悦奠定了的基础。", 
			"新的一年自己阐述自己不一样的人生故事吧。"
		

     */


    public String year;
    public String time;
    public int total_duration;
    public int today_duration;
    public String poster;
    public String surpass_ratio;
    /**
     * One string per paragraph, in the order received.
     */
    public ArrayList<String> content;
}
