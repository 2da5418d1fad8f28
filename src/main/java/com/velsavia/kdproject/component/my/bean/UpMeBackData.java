/*
 * Has the same two fields as KolResultData but gives them no initial value, so either getter
 * returns null until a setter fills it.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 完善信息请求数据
 */

public class UpMeBackData {
    private String is_perfect;
    private String is_ok;

    public String getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(String is_perfect) {
        this.is_perfect = is_perfect;
    }

    public String getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(String is_ok) {
        this.is_ok = is_ok;
    }
}
