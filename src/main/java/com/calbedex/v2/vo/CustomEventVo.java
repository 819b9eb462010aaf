/*
 * Plain holder of three strings for one custom event; the setters store values unchecked, so any
 * field stays null until it is set.
 */
package com.calbedex.v2.vo;

/**
 * A custom event: its id and one parameter with its value.
 */
public class CustomEventVo {

    private String eventId;
    /**
     * The event's only parameter name; an event carries at most one, paired with eventParamValue.
     */
    private String eventParam;
    private String eventParamValue;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public String getEventParamValue() {
        return eventParamValue;
    }

    public void setEventParamValue(String eventParamValue) {
        this.eventParamValue = eventParamValue;
    }
}
