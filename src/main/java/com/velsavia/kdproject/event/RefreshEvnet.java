/*
 * Event object carrying one public String type set at construction.
 */
package com.velsavia.kdproject.event;

public class RefreshEvnet {
    public String type;

    public RefreshEvnet(String type) {
        this.type = type;
    }
}
