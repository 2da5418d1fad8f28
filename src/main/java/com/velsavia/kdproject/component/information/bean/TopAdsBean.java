package com.velsavia.kdproject.component.information.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A banner or list ad: image url, name, and href, a JSON text of its link that is parsed into
 * hrefBean (type "1" an article whose id is url, "2" a web page).
 */
public class TopAdsBean {
    private String name;
    private int type;
    private String url;
    @SerializedName("href")
    private String hrefStr;
    private HrefBean hrefBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHrefStr() {
        return hrefStr;
    }

    public void setHrefStr(String hrefStr) {
        this.hrefStr = hrefStr;
    }

    public HrefBean getHrefBean() {
        return hrefBean;
    }

    public void setHrefBean(HrefBean hrefBean) {
        this.hrefBean = hrefBean;
    }

    public static class HrefBean {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
