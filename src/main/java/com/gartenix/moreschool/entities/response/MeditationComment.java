package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MeditationComment implements Serializable {

    /*


        "list": [
			{
				"comment_id": "26",
				"uid": "2",
				"user_title": "",
				"content": "哈哈哈！哈哈哈哈哈",
				"created_at": "2018-08-23 16:41:07"
			}
		],

		"sum_comments": "1",
		"last_id": 26

     */
    public ArrayList<PComment> list;

    /**
     * In the sample, last_id equals the comment_id of the final entry (26). sum_comments arrives
     * as text but is held as an int.
     */
    public int sum_comments;
    public int last_id;
}
