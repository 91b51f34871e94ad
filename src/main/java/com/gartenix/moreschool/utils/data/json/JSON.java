/*
 * Keeps a parseObject entry point that forwards to JSONUtil.parseModel, sharing its Gson instance
 * and error handling.
 */
package com.gartenix.moreschool.utils.data.json;

import com.gartenix.moreschool.utils.JSONUtil;

public class JSON {
    /** Parses JSON text into the class; null for null or malformed text. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSONUtil.parseModel(text, clazz);
    }
}
