/*
 * Event carrying a step of the account flow (REGISTER, LOGIN, GET_INFO or LOG_OUT), together with
 * a status and a message passed to the BaseEvent constructor. It also holds an optional typeCode
 * string, and both fields have setters.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

public class LoginEvent  extends BaseEvent {


    private EventCode eventCode;

    private String typeCode;


    public LoginEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj) {
        super(errorCodes, obj);
        this.eventCode = eventCode;

    }

    /**
     * Chains to the three-argument constructor so eventCode and the base fields are set first; the
     * other form leaves typeCode null.
     */
    public LoginEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj, String typeCode) {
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
         REGISTER, LOGIN,GET_INFO, LOG_OUT
    }
}
