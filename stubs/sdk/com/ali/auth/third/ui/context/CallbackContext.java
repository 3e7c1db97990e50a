// Stand-in for ali auth's CallbackContext: no Taobao authorisation screen returns a result here.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
