package com.velsavia.kdproject.component.wallet;

import java.util.ArrayList;

/**
 * One coin of the wallet: its balance, its price in yuan, and the balance day by day.
 */
public class WalletCoinCurveBean {
    private String total = "";
    private double price;
    private ArrayList<WalletCoinCurvePoint> data;

    public String getTotal() {
        return total;
    }

    public double getPrice() {
        return price;
    }

    public ArrayList<WalletCoinCurvePoint> getData() {
        return data;
    }

    public static class WalletCoinCurvePoint {
        private double amount;
        /**
         * yyyy-MM-dd
         */
        private String createdAt = "";

        public double getAmount() {
            return amount;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
