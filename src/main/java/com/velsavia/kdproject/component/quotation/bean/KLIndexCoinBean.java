/*
 * Holds one coin entry parsed from a JSONObject. parse copies each key as a string or int and also
 * derives the numeric ratio from the percentage text in attentionRatio.
 */
package com.velsavia.kdproject.component.quotation.bean;

import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import org.json.JSONObject;

public class KLIndexCoinBean {

    /**
     * id and currencyId are both read as strings, although CoinBean types currencyId as int.
     */
    public String id;
    public String currencyId;
    public String currencyName;
    public String currencyLogo;
    public String introduce;
    public int attention;
    public String attentionRatio;
    public String attentionSpan;
    public String source;
    public float ratio;
    public String createAt;

    public void parse(JSONObject jo) {
        id = JsonUtils.getString(jo, "id");
        currencyId = JsonUtils.getString(jo, "currencyId");
        currencyName = JsonUtils.getString(jo, "currencyName");
        currencyLogo = JsonUtils.getString(jo, "currencyLogo");
        attention = JsonUtils.getInt(jo, "attention");
        attentionRatio = JsonUtils.getString(jo, "attentionRatio");
        attentionSpan = JsonUtils.getString(jo, "attentionSpan");
        source = JsonUtils.getString(jo, "source");
        createAt = JsonUtils.getString(jo, "createAt");
        introduce = JsonUtils.getString(jo, "introduce");
        // This line must run after attentionRatio is read. It strips every percent sign and parses
        // the rest, so "12.5%" gives 12.5f. NumUtils.stringToFloat decides the result for text
        // that is not a number.
        ratio = NumUtils.stringToFloat(attentionRatio.replace("%", ""));
    }

}
