/*
 * Event object carrying one public int id set at construction.
 */
package com.velsavia.kdproject.event;

public class CollectionListRefreshEvent {
    public int id;

    public CollectionListRefreshEvent(int id) {
        this.id = id;
    }
}
