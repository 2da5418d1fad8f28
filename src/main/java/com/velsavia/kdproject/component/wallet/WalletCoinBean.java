/*
 * Holds one coin holding from the myWallet "data" array, filled by parse from a JSON object.
 * String fields default to empty, and amount and price default to 0 until parsed. WalletAdapter
 * formats amount and price for display and passes currencyId on to the detail screen.
 */
package com.velsavia.kdproject.component.wallet;

import com.velsavia.kdproject.utils.JsonUtils;

import org.json.JSONObject;

public class WalletCoinBean {
    public String logo = "";//图标
    public String currencyId = "";//币种id
    public String currencyName = "";//币种简称
    public String introduce = "";//币种全称
    public double amount;//金额
    public double price;//币价

    public void parse(JSONObject jo) {
        logo = JsonUtils.getString(jo, "logo");
        currencyId = JsonUtils.getString(jo, "currencyId");
        currencyName = JsonUtils.getString(jo, "currencyName");
        introduce = JsonUtils.getString(jo, "introduce");
        amount = JsonUtils.getDouble(jo, "amount");
        price = JsonUtils.getDouble(jo, "price");
    }
}
