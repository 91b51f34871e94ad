/*
 * One page of timer schemes: the current and total page numbers, plus this page's list of id, name
 * and vip entries.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class TimerSchemeResponse implements Serializable {

    public int current_page;
    public int total_page;
    public ArrayList<TimerSchemeBean> list;


    public class TimerSchemeBean implements Serializable {
        public int  id;
        public String name;
        public int is_vip;
    }
}
