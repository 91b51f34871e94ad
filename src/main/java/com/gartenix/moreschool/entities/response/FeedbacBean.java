package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbacBean implements Serializable {

    /*

    "type": "single",//类型,分为单选single，多选multi，文本 memo
    "title": "5.学到这门课程可以给您带来什么？",
    "intro": "1.问题导读区域2.问题导读区域3.问题导读区域",
    "options":
			[{"name":"1.选项选项选项",
			"memo":"7", //备注
			"tag": 1, //利益点标签 值为2  或者3时显示
			"unselect_icon":"",//未选中的图片 type 为 single or multi 时使用字段
			"selected_icon":"",//已选中的图片 type 为 single or multi 时使用字段
            "status":false},

    "pre_label":"上一步",
    "next_label":"下一步"

     */



    public ArrayList<FeedbackOptions> options;
    /**
     * Per the sample, this is single, multi or memo. Only single and multi use the two icon fields
     * of the options.
     */
    public String type;
    public String title;
    public String intro;
    public String pre_label;
    public String next_label;



    public static class FeedbackOptions implements Serializable{
        public String name;
        public String memo;
        /**
         * Held as a String, although the sample sends the number 1. The note says it is shown only
         * for 2 or 3.
         */
        public String tag;
        public String unselect_icon;
        public String selected_icon;
        /**
         * Selection state of this option, false in the sample.
         */
        public boolean status;


    }
}
