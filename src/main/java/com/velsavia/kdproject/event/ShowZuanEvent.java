/*
 * Event object carrying one public int type set at construction.
 */
package com.velsavia.kdproject.event;

public class ShowZuanEvent {
    public int type;

    public ShowZuanEvent(int type) {
        this.type = type;
    }
}
