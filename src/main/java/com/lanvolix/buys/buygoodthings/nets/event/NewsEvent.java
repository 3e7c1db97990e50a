/*
 * Event for product-list results, tagged HOME, TYPE or REFRESH, with the status and message passed
 * to BaseEvent. VolleyRequest posts HOME events: on success it adds the product category as
 * typeCode, and on failure it leaves typeCode null. The four-argument constructor chains to the
 * three-argument one before setting typeCode.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

public class NewsEvent extends BaseEvent {

    private EventCode eventCode;
    private String typeCode;

    public EventCode getEventCode() {
        return eventCode;
    }

    public void setEventCode(EventCode eventCode) {
        this.eventCode = eventCode;
    }


    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public NewsEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj) {
        super(errorCodes, obj);
        this.eventCode = eventCode;
    }

    public NewsEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj, String typeCode) {
        this(eventCode, errorCodes, obj);
        this.typeCode = typeCode;
    }

    public enum EventCode {
        HOME, TYPE, REFRESH
    }
}
