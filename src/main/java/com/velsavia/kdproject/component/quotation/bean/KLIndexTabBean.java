/*
 * Plain string holder for one currency: three parallel groups prefixed cr, yq and kl, each with
 * Change, Exponnet and Raise values, plus currencyName. No conversion happens, so each value is
 * exactly the text it was set to, and all fields start null.
 */
package com.velsavia.kdproject.component.quotation.bean;

public class KLIndexTabBean {

    /**
     * Accessor pairs only read or write their field. The Exponnet spelling is part of every getter
     * and setter name, so renaming a field means updating all callers.
     */
    private String crChange;
    private String yqChange;
    private String crExponnet;
    private String klRaise;
    private String currencyName;
    private String crRaise;
    private String yqExponnet;
    private String klChange;
    private String klExponnet;

    public String getYqRaise() {
        return yqRaise;
    }

    public void setYqRaise(String yqRaise) {
        this.yqRaise = yqRaise;
    }

    /**
     * Declared after its accessors, which Java allows. It belongs to the yq group with yqChange
     * and yqExponnet and behaves like every other field.
     */
    private String yqRaise;

    public String getCrExponnet() {
        return crExponnet;
    }

    public void setCrExponnet(String crExponnet) {
        this.crExponnet = crExponnet;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCrChange() {
        return crChange;
    }

    public void setCrChange(String crChange) {
        this.crChange = crChange;
    }

    public String getKlExponnet() {
        return klExponnet;
    }

    public void setKlExponnet(String klExponnet) {
        this.klExponnet = klExponnet;
    }

    public String getKlChange() {
        return klChange;
    }

    public void setKlChange(String klChange) {
        this.klChange = klChange;
    }

    public String getKlRaise() {
        return klRaise;
    }

    public void setKlRaise(String klRaise) {
        this.klRaise = klRaise;
    }

    public String getCrRaise() {
        return crRaise;
    }

    public void setCrRaise(String crRaise) {
        this.crRaise = crRaise;
    }

    public String getYqExponnet() {
        return yqExponnet;
    }

    public void setYqExponnet(String yqExponnet) {
        this.yqExponnet = yqExponnet;
    }

    public String getYqChange() {
        return yqChange;
    }

    public void setYqChange(String yqChange) {
        this.yqChange = yqChange;
    }

}
