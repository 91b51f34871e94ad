/*
 * Serializable model of invite records: a days total and a list of InviteRecord date and num
 * pairs.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteRecordList implements Serializable {


    /*
    "today_user": "0", "people_count": "1","total_days": "3",
    "list": {
			"2018-08-21": [
				"2018-08-21",
				"2", "1"
			],
			"2018-08-20": [
				"2018-08-20",
				"1",
				null
			],
			"2018-08-19": [],
			"2018-08-18": []
		}
     */

    public int days;
    public ArrayList<InviteRecord> list;

    /**
     * A non-static inner class, so each record is tied to an enclosing InviteRecordList instance.
     */
    public class InviteRecord implements Serializable {
        public String date;
        public int num;
    }
}
