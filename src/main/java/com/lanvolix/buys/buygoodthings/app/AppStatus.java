/*
 * Two int constants, 1 and -1, naming the normal and recycled application states.
 */
package com.lanvolix.buys.buygoodthings.app;

public class AppStatus {
    /**
     * 应用正常状态下的值。
     */
    public static final int STATUS_NORMAL=1;
    /**
     * 应用回收状态下的值。
     */
    public static final int STATUS_RECYCLE=-1;
}
