package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Paging fields follow the list. In the sample, page 1 of 1 has count 2, matching the two
 * comments.
 */
public class CourseComment implements Serializable {

    /*

        "list": [
			{
				"comment_id": "27",
				"uid": "2",
				"user_title": "",
				"content": "哈哈哈！哈哈哈哈哈```“”启bbbcc🍇🍈🍉🍊",
				"created_at": "2018-08-23 16:41:07"
			},
			{
				"uid": "2",
				"user_title": "",
				"content": "可以为您推荐浅唱会员计划，算是性价比比较高的方式",
				"created_at": "2018-08-23 16:44:07"
			}
		],
		"current_page": 1,
		"total_page": 1,
		"count": 2

     */
    public ArrayList<PComment> list;
    public int current_page;
    public int total_page;
    public int count;
}
