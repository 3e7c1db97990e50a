/*
 * Pairs a result code with a string, both set once in the constructor and never changed.
 */
package com.lanvolix.buys.buygoodthings.nets.event;

import com.lanvolix.buys.buygoodthings.config.Constants;

/**
 * EventBus事件的基类：结果码和消息
 */
public class BaseEvent {

    private Constants.ErrorCodes errorCode;
    private String obj;

    /**
     * Neither argument is checked, so either may be null.
     */
    public BaseEvent(Constants.ErrorCodes errorCode, String obj) {
        this.errorCode = errorCode;
        this.obj = obj;
    }

    public Constants.ErrorCodes getErrorCode() {
        return errorCode;
    }
}
