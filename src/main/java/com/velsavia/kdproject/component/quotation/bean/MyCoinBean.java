package com.velsavia.kdproject.component.quotation.bean;

/**
 * One watchlist row: a coin on one exchange. id is the row's id on the server (what top and
 * delAttention name), c_id the coin's id.
 */
public class MyCoinBean {
    int id;
    int c_id;
    String name;
    String introduce;
    String cVolume;
    String e_name;
    String logo;
    String rate;
    String cny_price;

    public int getId() {
        return id;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getcVolume() {
        return cVolume;
    }

    public String getE_name() {
        return e_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getRate() {
        return rate;
    }

    public String getCny_price() {
        return cny_price;
    }
}
