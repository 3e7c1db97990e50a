/*
 * Holds one static method taking a Handler; its body is empty.
 */
package com.lanvolix.buys.buygoodthings.nets;

import android.os.Handler;

public class CommentRequest {

    public  static  void  requestVersionCode(Handler handler) {

    }
}
