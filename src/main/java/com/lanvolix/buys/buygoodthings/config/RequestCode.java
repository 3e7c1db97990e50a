/*
 * Holds one request-code constant, VERSION_SUCCESS, as a compile-time integer.
 */
package com.lanvolix.buys.buygoodthings.config;

public class RequestCode {

    public static final int VERSION_SUCCESS = 0x100001;

}
