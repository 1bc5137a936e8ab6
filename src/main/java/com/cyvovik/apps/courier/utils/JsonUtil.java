/*
 * Parses JSON with one shared Gson that reads and writes only fields marked @Expose; fields
 * without the annotation keep their default values.
 */
package com.cyvovik.apps.courier.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
