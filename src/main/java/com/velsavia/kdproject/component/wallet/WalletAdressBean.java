/*
 * Holds one saved wallet address per currency, as returned by the getWalletAddress endpoint.
 * parseData turns a JSON array string into a list by calling parse on each element.
 * BindWalletActivity then matches each bean's currencyName to one of its fields.
 */
package com.velsavia.kdproject.component.wallet;

import com.velsavia.kdproject.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletAdressBean {
    public String currencyId = "";//id
    public String currencyName = "";//币种简称
    public String walletAddress = "";//币种地址

    public void parse(JSONObject jo) {
        currencyId = JsonUtils.getString(jo, "currencyId");
        currencyName = JsonUtils.getString(jo, "currencyName");
        walletAddress = JsonUtils.getString(jo, "walletAddress");
    }

    public static ArrayList<WalletAdressBean> parseData(String data) {
        JSONArray ja = JsonUtils.getJsonArrayFromStr(data);
        ArrayList<WalletAdressBean> list = new ArrayList<>();
        // A null or empty array gives an empty list, so callers can iterate without a null check.
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                WalletAdressBean bean = new WalletAdressBean();
                bean.parse(JsonUtils.getObjFromArray(ja, i));
                list.add(bean);
            }
        }
        return list;
    }
}
