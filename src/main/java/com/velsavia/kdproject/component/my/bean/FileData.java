/*
 * Holds the url returned for an uploaded file; it starts as an empty string, not null.
 */
package com.velsavia.kdproject.component.my.bean;

/**
 * 上传文件返回数据
 */

public class FileData {
    /**
     * 文件地址
     */
    private String url="";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
