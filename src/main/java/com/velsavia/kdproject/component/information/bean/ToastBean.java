/*
 * Data holder for a four-slot panel: two left slots and two right slots, each with its own inner
 * type. Left1 pairs two CoinData entries, Left2 holds a min and a max CoinData, Right1 holds three
 * strings, and Right2 holds two Exponnet values. Every field is a String or a nested object with a
 * plain getter and setter and no checks, so any slot or field not set stays null.
 */
package com.velsavia.kdproject.component.information.bean;

public class ToastBean {

    /**
     * All four slots are null until their setters run; readers must check before going into nested
     * getters.
     */
    private Left1 left_1;
    private Left2 left_2;
    private Right1 right_1;
    private Right2 right_2;


    public Left1 getLeft_1() {
        return left_1;
    }

    public void setLeft_1(Left1 left_1) {
        this.left_1 = left_1;
    }

    public Left2 getLeft_2() {
        return left_2;
    }

    public void setLeft_2(Left2 left_2) {
        this.left_2 = left_2;
    }

    public Right2 getRight_2() {
        return right_2;
    }

    public void setRight_2(Right2 right_2) {
        this.right_2 = right_2;
    }

    public Right1 getRight_1() {
        return right_1;
    }

    public void setRight_1(Right1 right_1) {
        this.right_1 = right_1;
    }

    /**
     * Like every inner type here, this class is non-static, so each instance needs an enclosing
     * ToastBean, as in toastBean.new Left1().
     */
    public class Left1 {

        private String titleInfo;
        /**
         * Two CoinData entries, each read in full through its own getter.
         */
        private CoinData currency_1;
        private CoinData currency_2;

        public String getTitleInfo() {
            return titleInfo;
        }

        public void setTitleInfo(String titleInfo) {
            this.titleInfo = titleInfo;
        }

        public CoinData getCurrency_1() {
            return currency_1;
        }

        public void setCurrency_1(CoinData currency_1) {
            this.currency_1 = currency_1;
        }

        public CoinData getCurrency_2() {
            return currency_2;
        }

        public void setCurrency_2(CoinData currency_2) {
            this.currency_2 = currency_2;
        }
    }

    /**
     * Holds a title and a min and max CoinData; nothing here checks that min and max are ordered
     * or both present.
     */
    public class Left2 {

        private String titleInfo;
        private CoinData min;
        private CoinData max;

        public String getTitleInfo() {
            return titleInfo;
        }

        public void setTitleInfo(String titleInfo) {
            this.titleInfo = titleInfo;
        }

        public CoinData getMin() {
            return min;
        }

        public void setMin(CoinData min) {
            this.min = min;
        }

        public CoinData getMax() {
            return max;
        }

        public void setMax(CoinData max) {
            this.max = max;
        }
    }

    /**
     * Three plain strings with no nested objects.
     */
    public class Right1 {

        private String title;
        private String content;
        /**
         * The field and both its accessors use the spelling titileInfo; a rename has to change all
         * three, and the other classes' titleInfo stays separate.
         */
        private String titileInfo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitileInfo() {
            return titileInfo;
        }

        public void setTitileInfo(String titileInfo) {
            this.titileInfo = titileInfo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Holds two Exponnet values; the getters and setters appear with the second before the first,
     * but they map one to one by suffix.
     */
    public class Right2 {

        private Exponnet exponnet_1;
        private Exponnet exponnet_2;

        public Exponnet getExponnet_2() {
            return exponnet_2;
        }

        public void setExponnet_2(Exponnet exponnet_2) {
            this.exponnet_2 = exponnet_2;
        }

        public Exponnet getExponnet_1() {
            return exponnet_1;
        }

        public void setExponnet_1(Exponnet exponnet_1) {
            this.exponnet_1 = exponnet_1;
        }

    }

    /**
     * Describes one currency entry; prices, ids and riseRate are all kept as strings, so any
     * arithmetic needs parsing by the caller.
     */
    public class CoinData {

        private String currencyName;
        private String exchangeName;
        private String introduce;
        private String cnyprice;
        private String price;
        private String currencyId;
        private String logo;
        private String exchangeId;
        private String riseRate;
        /**
         * This titleInfo belongs to each coin and is separate from the titleInfo of the enclosing
         * Left1 or Left2.
         */
        private String titleInfo;

        public String getExchangeId() {
            return exchangeId;
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public String getCnyprice() {
            return cnyprice;
        }

        public void setCnyprice(String cnyprice) {
            this.cnyprice = cnyprice;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitleInfo() {
            return titleInfo;
        }

        public void setTitleInfo(String titleInfo) {
            this.titleInfo = titleInfo;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getExchangeName() {
            return exchangeName;
        }

        public void setExchangeName(String exchangeName) {
            this.exchangeName = exchangeName;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(String currencyId) {
            this.currencyId = currencyId;
        }

        public String getRiseRate() {
            return riseRate;
        }

        public void setRiseRate(String riseRate) {
            this.riseRate = riseRate;
        }
    }

    /**
     * Holds four strings, exponnet, change, raise and a titleInfo, none of them parsed or checked.
     */
    public class Exponnet {

        private String exponnet;
        private String change;
        private String titleInfo;
        private String raise;

        public String getExponnet() {
            return exponnet;
        }

        public void setExponnet(String exponnet) {
            this.exponnet = exponnet;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getTitleInfo() {
            return titleInfo;
        }

        public void setTitleInfo(String titleInfo) {
            this.titleInfo = titleInfo;
        }

        public String getRaise() {
            return raise;
        }

        public void setRaise(String raise) {
            this.raise = raise;
        }
    }

}
