/*
 * Serializable grouping of a title with a list of Location entries from entities.natives.
 */
package com.gartenix.moreschool.entities.response;

import com.gartenix.moreschool.entities.natives.Location;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 国籍
 */
public class NationList implements Serializable{

    public String title;
    public ArrayList<Location> nations;
}
