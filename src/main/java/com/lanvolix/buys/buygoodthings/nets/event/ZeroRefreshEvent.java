/*
 * Refresh event with a single REFRESH kind, passing its status and message to BaseEvent and
 * holding an optional typeCode. The four-argument constructor delegates to the three-argument one
 * and then sets typeCode; without that form typeCode is null. Setters let either field change
 * after the event is built.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

public class ZeroRefreshEvent extends BaseEvent {

    private EventCode eventCode;
    private String typeCode;

    public ZeroRefreshEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj) {
        super(errorCodes, obj);
        this.eventCode = eventCode;
    }

    public ZeroRefreshEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj, String typeCode) {
        this(eventCode,errorCodes,obj);
        this.typeCode=typeCode;
    }

    public  EventCode getEventCode() {
        return eventCode;
    }

    public void setEventCode( EventCode eventCode) {
        this.eventCode = eventCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public enum EventCode {
      REFRESH
    }
}
