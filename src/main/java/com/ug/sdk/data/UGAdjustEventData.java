/*
 * Plain holder that pairs an event name with its event token, both empty by default and set
 * independently.
 */
package com.ug.sdk.data;

/**
 * Adjust事件名与事件token。
 */
public class UGAdjustEventData {

    private String eventName = "";
    private String eventToken = "";

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public void setEventToken(String eventToken) {
        this.eventToken = eventToken;
    }
}
