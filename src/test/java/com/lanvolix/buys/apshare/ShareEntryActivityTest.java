package com.lanvolix.buys.apshare;

import static org.junit.Assert.*;

import com.lanvolix.buys.AppTestBase;

import org.junit.Test;

public class ShareEntryActivityTest extends AppTestBase {
    /** D3: the share SDK's callback entry opens (and, with no platform calling back, closes). */
    @Test
    public void opens() {
        assertTrue(start(ShareEntryActivity.class).isFinishing());
    }
}
