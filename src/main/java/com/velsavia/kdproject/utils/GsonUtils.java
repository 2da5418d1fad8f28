package com.velsavia.kdproject.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * A JSON array as a mutable list; an empty or null text gives an empty list.
     */
    public static <T> List<T> parseJsonArrayWithGson(String json, Class<T[]> type) {
        T[] array = GSON.fromJson(json, type);
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    public static String json2str(Object object) {
        return GSON.toJson(object);
    }
}
