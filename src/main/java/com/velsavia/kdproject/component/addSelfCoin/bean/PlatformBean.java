/*
 * Serializable exchange/platform entry filled by Gson, carrying display text, logo URLs and market
 * figures kept as strings. Its like state has two parts: is_like from the server and a local
 * likeTmp. likeTmp starts at TEMP and is set to LIKE or UNLIKE when the user toggles a row, so the
 * server value stays untouched while a choice is pending.
 */
package com.velsavia.kdproject.component.addSelfCoin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  description:平台 <br/>
 */

public class PlatformBean implements Serializable {

    /**
     * TEMP is outside the LIKE/UNLIKE range and marks a likeTmp that has not been set locally.
     */
    public static final int UNLIKE = 0;

    public static final int LIKE = 1;

    public static final int TEMP = 10;

    private String exchangeName;

    private String id;

    private String name;

    private String introduce;

    public String getExchangeName() {
        return exchangeName;
    }

    public String getIntroduce() {
        // Falls back to name when introduce is null or empty.
        return TextUtils.isEmpty(introduce)?name:introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getExchangeLogo() {
        return exchangeLogo;
    }

    public void setExchangeLogo(String exchangeLogo) {
        this.exchangeLogo = exchangeLogo;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getcVolume() {
        return cVolume;
    }

    public void setcVolume(String cVolume) {
        this.cVolume = cVolume;
    }

    private String exchangeLogo;

    private String exchangeId;

    private String price;

    private String cnyHightPrice;

    private String cnyprice;

    private String cnyLowPrice;

    private String riseRate;

    private String cnyVolume;

    private String cVolume;

    /**
     * Despite the name, this returns true only when a local choice exists and differs from the
     * server value. For example, is_like 1 with likeTmp 0 gives true, while likeTmp TEMP, or
     * likeTmp equal to is_like, gives false.
     */
    public boolean hasNotChange(){
        return likeTmp != is_like && likeTmp != TEMP;
    }

    /**
     * Initialised to TEMP so a freshly built bean reports no local change.
     */
    private int likeTmp = TEMP;

    public int getLikeTmp() {
        return likeTmp;
    }

    public void setLikeTmp(int likeTmp) {
        this.likeTmp = likeTmp;
    }

    private String logo;

    /**
     * Gson fills this from the JSON key isLike rather than from the field name.
     */
    @SerializedName("isLike")
    private int is_like;

    public int getIs_like() {
        return is_like;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
