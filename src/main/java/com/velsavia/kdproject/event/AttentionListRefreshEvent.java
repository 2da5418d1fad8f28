/*
 * Event object carrying one public String id set at construction.
 */
package com.velsavia.kdproject.event;

public class AttentionListRefreshEvent {
    public String id;

    public AttentionListRefreshEvent(String id) {
        this.id = id;
    }
}
