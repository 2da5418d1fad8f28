/*
 * Holds quotation data for one item, read through Gson: a name, a time and a price, the graph24
 * bounds, and two nested lists of per-point market records. DealOverviewBean and PoinBean carry
 * nearly the same fields. DealOverviewBean maps its time, created_at and price keys onto
 * differently named fields through annotations, while PoinBean binds by matching field names.
 * Nothing here computes or checks values. Setters store list references and getters return them,
 * so changes made to a returned list show up in the bean.
 */
package com.velsavia.kdproject.component.quotation.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartBean {
    private String name;

    private String time;
    private double price;
    private String created_at;
    private double graph24_max;
    private double graph24_min;
    /**
     * Filled from a JSON array of DealOverviewBean objects. It has no initializer, so it stays
     * null when the key is absent.
     */
    private List<DealOverviewBean> deal_overviewList;
    private List<PoinBean> poinBeanList;//24小时内曲线图形需要的数据结合

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Takes an int, which Java widens into the double field, so setPrice(3) stores 3.0. Gson
     * writes the field directly and does not call this setter.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public double getGraph24_max() {
        return graph24_max;
    }

    public void setGraph24_max(double graph24_max) {
        this.graph24_max = graph24_max;
    }

    public double getGraph24_min() {
        return graph24_min;
    }

    public void setGraph24_min(double graph24_min) {
        this.graph24_min = graph24_min;
    }

    public List<DealOverviewBean> getDeal_overviewList() {
        return deal_overviewList;
    }

    public void setDeal_overviewList(List<DealOverviewBean> deal_overviewList) {
        this.deal_overviewList = deal_overviewList;
    }

    public List<PoinBean> getPoinBeanList() {
        return poinBeanList;
    }

    public void setPoinBeanList(List<PoinBean> poinBeanList) {
        this.poinBeanList = poinBeanList;
    }

    /**
     * Per-record market entry. The three annotated fields read the JSON keys time, created_at and
     * price, the same keys the outer ChartBean uses. Renaming timeX, created_atX or priceX in Java
     * therefore leaves their JSON binding unchanged.
     */
    public static class DealOverviewBean {

        @SerializedName("time")
        private String timeX;
        @SerializedName("created_at")
        private String created_atX;
        @SerializedName("price")
        private double priceX;
        /**
         * Unannotated fields bind to JSON keys spelled exactly like the field names, so renaming
         * any of these changes what Gson reads.
         */
        private double cnyHightPrice;
        private double cnyprice;
        private double cnyLowPrice;
        private String riseRate;
        private double cnyVolume;
        private String cVolume;

        public String getTimeX() {
            return timeX;
        }

        public void setTimeX(String timeX) {
            this.timeX = timeX;
        }

        public String getCreated_atX() {
            return created_atX;
        }

        public void setCreated_atX(String created_atX) {
            this.created_atX = created_atX;
        }

        public double getPriceX() {
            return priceX;
        }

        public void setPriceX(double priceX) {
            this.priceX = priceX;
        }

        public double getCnyHightPrice() {
            return cnyHightPrice;
        }

        public void setCnyHightPrice(double cnyHightPrice) {
            this.cnyHightPrice = cnyHightPrice;
        }

        public double getCnyprice() {
            return cnyprice;
        }

        public void setCnyprice(double cnyprice) {
            this.cnyprice = cnyprice;
        }

        public double getCnyLowPrice() {
            return cnyLowPrice;
        }

        public void setCnyLowPrice(double cnyLowPrice) {
            this.cnyLowPrice = cnyLowPrice;
        }

        public String getRiseRate() {
            return riseRate;
        }

        public void setRiseRate(String riseRate) {
            this.riseRate = riseRate;
        }

        public double getCnyVolume() {
            return cnyVolume;
        }

        public void setCnyVolume(double cnyVolume) {
            this.cnyVolume = cnyVolume;
        }

        public String getCVolume() {
            return cVolume;
        }

        public void setCVolume(String cVolume) {
            this.cVolume = cVolume;
        }
    }


    /**
     * Same record shape as DealOverviewBean but without annotations, so time, created_at and price
     * bind by field name. cnyVolume here is an int, not a double as in DealOverviewBean.
     */
    public static class PoinBean {

        private String time;
        private String created_at;
        private double price;
        private double cnyHightPrice;
        private double cnyprice;
        private double cnyLowPrice;
        private String riseRate;
        private int cnyVolume;
        private String cVolume;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public double getPrice() {
            return price;
        }

        /**
         * As in the outer class, the int argument is widened into the double field.
         */
        public void setPrice(int price) {
            this.price = price;
        }

        public double getCnyHightPrice() {
            return cnyHightPrice;
        }

        public void setCnyHightPrice(double cnyHightPrice) {
            this.cnyHightPrice = cnyHightPrice;
        }

        public double getCnyprice() {
            return cnyprice;
        }

        public void setCnyprice(double cnyprice) {
            this.cnyprice = cnyprice;
        }

        public double getCnyLowPrice() {
            return cnyLowPrice;
        }

        public void setCnyLowPrice(double cnyLowPrice) {
            this.cnyLowPrice = cnyLowPrice;
        }

        public String getRiseRate() {
            return riseRate;
        }

        public void setRiseRate(String riseRate) {
            this.riseRate = riseRate;
        }

        public int getCnyVolume() {
            return cnyVolume;
        }

        public void setCnyVolume(int cnyVolume) {
            this.cnyVolume = cnyVolume;
        }

        public String getCVolume() {
            return cVolume;
        }

        public void setCVolume(String cVolume) {
            this.cVolume = cVolume;
        }
    }
}
