/*
 * Serializable pair of a p_id string and a finish_time long, no logic.
 */
package com.gartenix.moreschool.entities.requests;

import java.io.Serializable;

public class TimerFinishBean implements Serializable {

    public String p_id;
    public long finish_time;
}
