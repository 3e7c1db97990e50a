/*
 * Empty subclass that reuses all of Umeng's ShareCallbackActivity behaviour unchanged.
 */
package com.lanvolix.buys.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
