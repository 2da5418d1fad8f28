/*
 * Groups several switch values and a group number, all held as strings with plain getters and
 * setters. Every field starts as an empty string instead of null, so a caller can call equals on a
 * getter's result before any setter has run.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 开关
 */

public class SwitchData {
    private String exponent="";

    private String huawei="";
    private String tecent="";
    private String baidu="";
    /**
     * qq群
     */
    private String qq_group="";

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getHuawei() {
        return huawei;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public String getTecent() {
        return tecent;
    }

    public void setTecent(String tecent) {
        this.tecent = tecent;
    }

    public String getBaidu() {
        return baidu;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public String getQq_group() {
        return qq_group;
    }

    public void setQq_group(String qq_group) {
        this.qq_group = qq_group;
    }
}
