/*
 * Holds one action entry read from a JSON object; every field starts as an empty string, and parse
 * overwrites them from the object's keys.
 */
package com.velsavia.kdproject.component.information.bean;

import com.velsavia.kdproject.utils.JsonUtils;

import org.json.JSONObject;

public class ActionBean {
    public String sid;
    public String name;
    public String url;
    public String type;
    public String href;

    public ActionBean() {
        sid = "";
        name = "";
        url = "";
        type = "";
        href = "";
    }

    public void parse(JSONObject jo) {
        sid = JsonUtils.getString(jo, "sid");
        name = JsonUtils.getString(jo, "name");
        url = JsonUtils.getString(jo, "url");
        type = JsonUtils.getString(jo, "type");
        // href arrives as a string holding another JSON object, and only that object's "url" value
        // is kept.
        final String hrefStr = JsonUtils.getString(jo, "href");
        final JSONObject hrefjson = JsonUtils.getJsonObject(hrefStr);
        // If the string does not yield an object, href keeps its previous value, which is empty
        // after construction.
        if (hrefjson != null) {
            href = JsonUtils.getString(hrefjson, "url");
        }
    }

}
