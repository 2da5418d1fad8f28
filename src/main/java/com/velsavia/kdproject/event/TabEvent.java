package com.velsavia.kdproject.event;

/**
 * type 1 news flash, 2 KL index, 3 CR index, 4 the coin named by coin.
 */
public class TabEvent {
    public int type;
    public String coin;

    public TabEvent(int type, String coin) {
        this.type = type;
        this.coin = coin;
    }
}
