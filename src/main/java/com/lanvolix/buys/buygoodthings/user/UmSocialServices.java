/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvolix.buys.buygoodthings.user;

public class UmSocialServices {
}
