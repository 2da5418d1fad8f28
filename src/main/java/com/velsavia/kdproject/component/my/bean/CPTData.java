/*
 * Holds a points total and today's points as strings, filled from a JSON object by parse; equals
 * compares both fields.
 */
package com.velsavia.kdproject.component.my.bean;

import com.velsavia.kdproject.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 签到数据
 */

public class CPTData {

    /**
     * 积分总数
     */
    public String cpt="";
    /**
     * 今日积分
     */
    public String cpt_time="";

    /**
     * Each field is overwritten with whatever JsonUtils.getString returns for its key.
     */
    public void parse(JSONObject jo){
        cpt = JsonUtils.getString(jo,"cpt");
        cpt_time = JsonUtils.getString(jo,"cpt_time");
    }
    @Override
    public boolean equals(Object obj) {
        CPTData data = (CPTData)obj;
        return data.cpt.equals(cpt) && data.cpt_time.equals(cpt_time);
    }
}
