/*
 * Carries the single status string returned by the sign-in call; it starts as an empty string
 * rather than null.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 签到接口返回数据
 */

public class CPTResultData {
    private String is_status="";

    public String getIs_status() {
        return is_status;
    }

    public void setIs_status(String is_status) {
        this.is_status = is_status;
    }
}
