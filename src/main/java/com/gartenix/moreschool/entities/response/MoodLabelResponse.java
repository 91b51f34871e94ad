/*
 * Serializable wrapper holding a list of MoodLabelBean entries, nothing else.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MoodLabelResponse implements Serializable {
    public ArrayList<MoodLabelBean> list;
}
