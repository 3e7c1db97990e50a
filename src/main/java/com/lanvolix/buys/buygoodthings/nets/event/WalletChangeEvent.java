/*
 * Event reporting a wallet change of kind MONEY, JIFEN, BANK_ADD or WEIXIN_PAY, with the status
 * and message handed to BaseEvent. Its optional typeCode stays null unless the four-argument
 * constructor or the setter supplies it. That constructor chains to the three-argument form, so
 * the base fields and eventCode are set before typeCode.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

public class WalletChangeEvent extends BaseEvent {


    private EventCode eventCode;
    private String typeCode;

    public WalletChangeEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj) {
        super(errorCodes, obj);
        this.eventCode = eventCode;
    }

    public WalletChangeEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String obj, String typeCode) {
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
        MONEY, JIFEN,BANK_ADD, WEIXIN_PAY
    }
}
