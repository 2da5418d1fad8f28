/*
 * Holds max, min, open, close and volume plus date and timestamp text for one entry, filled by
 * parse from a JSONObject.
 */
package com.velsavia.kdproject.component.quotation.bean;

import com.velsavia.kdproject.utils.JsonUtils;

import org.json.JSONObject;

public class KLIndexBean {

    public float max;
    public float min;
    public float open;
    public float close;
    public float volume;
    public String date;
    public String timestamp;

    public void parse(JSONObject jo) {
        // JsonUtils returns doubles and each one is narrowed to float, so values with more than
        // about seven significant digits lose precision.
        max = (float) JsonUtils.getDouble(jo, "max");
        min = (float) JsonUtils.getDouble(jo, "min");
        open = (float) JsonUtils.getDouble(jo, "open");
        close = (float) JsonUtils.getDouble(jo, "close");
        volume = (float) JsonUtils.getDouble(jo, "volume");
        date = JsonUtils.getString(jo, "date");
        timestamp = JsonUtils.getString(jo, "timestamp");
    }

}
