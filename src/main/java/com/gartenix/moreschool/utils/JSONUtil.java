/*
 * One Gson instance is built once and reused for both directions, since Gson keeps no per-call
 * state.
 */
package com.gartenix.moreschool.utils;

import com.google.gson.Gson;

/**
 * Gson (de)serialisation. parseModel returns null for null or malformed JSON.
 */
public class JSONUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseModel(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToJson(Object object) {
        // Gson writes a null object as the text "null".
        return GSON.toJson(object);
    }
}
