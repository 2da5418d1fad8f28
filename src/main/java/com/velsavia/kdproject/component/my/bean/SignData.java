/*
 * Holds the score string returned by a sign-in, which stays empty until it is set.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 签到返回数据
 */

public class SignData {
    private String sign_score="";

    public String getSign_score() {
        return sign_score;
    }

    public void setSign_score(String sign_score) {
        this.sign_score = sign_score;
    }
}
