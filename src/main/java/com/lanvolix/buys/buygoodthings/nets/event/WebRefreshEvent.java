/*
 * Event whose only kind is REFRESH, carrying a status and message through BaseEvent plus an
 * optional typeCode string. The three-argument constructor leaves typeCode null, and the
 * four-argument one calls it before setting typeCode. Both fields stay mutable through setters
 * after the event is built.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

public class WebRefreshEvent  extends  BaseEvent{

    private EventCode eventCode;
    private String typeCode;

    public WebRefreshEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj) {
        super(errorCodes, obj);
        this.eventCode = eventCode;
    }

    public WebRefreshEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj, String typeCode) {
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
        REFRESH;
    }

}
