/*
 * Parses one curve point from a JSONObject: rate is made non-negative and scaled by one million,
 * and the date is kept as text.
 */
package com.velsavia.kdproject.component.quotation.bean;

import com.velsavia.kdproject.utils.JsonUtils;

import org.json.JSONObject;

public class CoinCurve {

    public String tradeDate;
    public double rate;

    public void parse(JSONObject jo) {
        rate = JsonUtils.getDouble(jo, "rate");
        // Negative rates are clamped to zero before scaling
        if (rate < 0) rate = 0;
        // Example: 0.0000025 becomes 2.5, and -0.3 becomes 0.
        rate *= 1000000;
        tradeDate = JsonUtils.getString(jo, "tradeDate");
    }
}
