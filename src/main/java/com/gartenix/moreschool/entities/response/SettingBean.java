/*
 * Serializable key and value pair of strings, where s_key names a setting and s_val holds its
 * text.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class SettingBean implements Serializable {


    /*

    {"s_key": "publickey","s_val": "<PUBLIC_KEY>"}
     */

    public String s_key;
    public String s_val;
}
