/*
 * Each reader accepts a null object, array or text and returns its default instead of failing, so
 * getJsonObject, getJsonArray and getObjFromArray can be chained without checks between the steps.
 */
package com.velsavia.kdproject.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json readers that give a default instead of throwing: "" for text, -1 for int, 0 for double,
 * null for objects and arrays.
 */
public class JsonUtils {

    public static String getString(JSONObject jo, String key) {
        // A missing key and a JSON null both give "" here, where optString alone would return the
        // text "null" for JSON null.
        return jo == null || jo.isNull(key) ? "" : jo.optString(key, "");
    }

    public static String getObjString(JSONObject jo, String key) {
        return getString(jo, key);
    }

    public static int getInt(JSONObject jo, String key) {
        // A value that is not a number also gives -1, the same as a stored -1.
        return jo == null ? -1 : jo.optInt(key, -1);
    }

    public static double getDouble(JSONObject jo, String key) {
        // A missing or non-numeric value gives 0, the same as a stored 0.
        return jo == null ? 0 : jo.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONArray getJsonArrayFromStr(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONArray getJsonArray(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONArray(key);
    }

    public static JSONObject getObjFromArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
