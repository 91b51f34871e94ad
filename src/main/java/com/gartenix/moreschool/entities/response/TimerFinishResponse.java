/*
 * Serializable result holding a summed time and an experience count.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class TimerFinishResponse implements Serializable {
    public int time_sum;
    public int experience;
}
