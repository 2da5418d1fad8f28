/*
 * Turns a JSON array string of record objects into beans, copying logo, amount, nick and createdAt
 * as strings. A null or empty array gives an empty list, so callers can always iterate and check
 * its size.
 */
package com.velsavia.kdproject.component.wallet;

import com.velsavia.kdproject.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletCoinRecordBean {

	public String logo="";
	public String amount="";
	public String nick="";
	public String createdAt="";
	
	public void parse(JSONObject jo) {
		logo = JsonUtils.getString(jo, "logo");
		amount = JsonUtils.getString(jo, "amount");
		nick = JsonUtils.getString(jo, "nick");
		createdAt = JsonUtils.getString(jo, "createdAt");
	}
	public static ArrayList<WalletCoinRecordBean> parseData(String data) {
		JSONArray jsonArray = JsonUtils.getJsonArrayFromStr(data);
		ArrayList<WalletCoinRecordBean> list = new ArrayList<WalletCoinRecordBean>();
		if (jsonArray!=null&&jsonArray.length()>0) {
			for (int i=0;i<jsonArray.length();i++) {
				WalletCoinRecordBean bean = new WalletCoinRecordBean();
				bean.parse(JsonUtils.getObjFromArray(jsonArray, i));
				list.add(bean);
			}
		}
		return list;
		
	}
	
}
