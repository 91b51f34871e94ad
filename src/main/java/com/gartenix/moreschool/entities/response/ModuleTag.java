/*
 * Serializable holder for an id, a name and a tag, with the tag kept as a string.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class ModuleTag implements Serializable {

    /*
        "id": "1",
        "name": "发现2",
        "tag": "6"

     */

    public int id;
    public String name;
    public String tag;
}
