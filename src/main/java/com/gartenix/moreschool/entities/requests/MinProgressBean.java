/*
 * Serializable value holder with three public string fields and no behavior.
 */
package com.gartenix.moreschool.entities.requests;

import java.io.Serializable;

public class MinProgressBean implements Serializable {
    public String path;
    public String appid;
    public String originid;
}
