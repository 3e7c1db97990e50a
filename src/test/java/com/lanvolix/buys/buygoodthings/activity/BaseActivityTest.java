package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import com.lanvolix.buys.AppTestBase;

import java.io.File;

import org.junit.Test;

public class BaseActivityTest extends AppTestBase {
    /** D2: sharing an image file runs to the share stand-in (no platform here), whose error is toasted. */
    @Test
    public void shareImageToastsTheOutcome() throws Exception {
        // Any BaseActivity will do here. BindPhoneActivity is used because it opens when started
        // directly.
        BaseActivity a = start(BindPhoneActivity.class);
        File img = File.createTempFile("poster", ".png");
        a.showShareImg(img.getPath(), "");
        // The toast is "分享失败了" followed by the share error's message.
        waitFor(() -> "分享失败了no share platform here".equals(toast()));
    }
}
