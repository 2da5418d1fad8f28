/*
 * Describes one coin for Gson binding: currencyId, name, e_name, logo and introduce, prices and
 * rate kept as strings, and a numeric cVolume. Values are stored exactly as received, with no
 * parsing or formatting. Callers that need numbers from the string fields must convert them
 * themselves.
 */
package com.velsavia.kdproject.component.quotation.bean;

import com.google.gson.annotations.SerializedName;

public class CoinBean {
    private String logo;
    /**
     * Kept as String rather than a number, so the field holds the text of the JSON value, and
     * sorting or arithmetic needs explicit parsing.
     */
    private String cnyHightPrice;
    private String cnyprice;
    private String cnyLowPrice;
    private String riseRate;
    private String cnyVolume;

    // Accepts either "currencyId" or "id" from the JSON
    @SerializedName(alternate = {"id"}, value = "currencyId")
    private int currencyId;
    /**
     * Unlike the string volume field, this is a long. Its accessors, getcVolume and setcVolume,
     * keep the field's lowercase c.
     */
    private long cVolume;
    private String introduce;
    private String name;
    private String price;
    private String e_name;

    /**
     * Returns whichever of the currencyId or id keys Gson bound. Serializing writes the value back
     * under currencyId, since alternate names apply only when reading.
     */
    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public long getcVolume() {
        return cVolume;
    }

    public void setcVolume(long cVolume) {
        this.cVolume = cVolume;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCnyHightPrice() {
        return cnyHightPrice;
    }

    public void setCnyHightPrice(String cnyHightPrice) {
        this.cnyHightPrice = cnyHightPrice;
    }

    public String getCnyprice() {
        return cnyprice;
    }

    public void setCnyprice(String cnyprice) {
        this.cnyprice = cnyprice;
    }

    public String getCnyLowPrice() {
        return cnyLowPrice;
    }

    public void setCnyLowPrice(String cnyLowPrice) {
        this.cnyLowPrice = cnyLowPrice;
    }

    public String getRiseRate() {
        return riseRate;
    }

    public void setRiseRate(String riseRate) {
        this.riseRate = riseRate;
    }

    public String getCnyVolume() {
        return cnyVolume;
    }

    public void setCnyVolume(String cnyVolume) {
        this.cnyVolume = cnyVolume;
    }
}
