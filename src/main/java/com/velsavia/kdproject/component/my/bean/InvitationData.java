/*
 * Holds an invite code and its poster image url. Both start as empty strings, so a reader gets
 * empty text rather than null unless a value is set.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 邀请信息
 */

public class InvitationData {
    /**
     * 邀请码
     */
    private String code="";
    /**
     * 邀请海报图片
     */
    private String url="";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
