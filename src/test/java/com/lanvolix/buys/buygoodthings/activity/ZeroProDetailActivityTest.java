/*
 * Checks that ZeroProDetailActivity, started with no extras, sets its content view (one child
 * under the content frame) and stays open.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.lanvolix.buys.AppTestBase;

import org.junit.Test;

public class ZeroProDetailActivityTest extends AppTestBase {
    /** AE: started directly, it opens with its layout. */
    @Test
    public void opens() {
        ZeroProDetailActivity a = start(ZeroProDetailActivity.class);
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        assertFalse(a.isFinishing());
    }
}
