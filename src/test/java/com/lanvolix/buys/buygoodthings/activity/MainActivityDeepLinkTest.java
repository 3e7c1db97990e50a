package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanvolix.buys.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityDeepLinkTest extends AppTestBase {
    /** A link a browser opens: the app's scheme leads to MainActivity. */
    static Intent link(String query) {
        // Resolving through the package manager checks that the manifest routes the app's scheme
        // to MainActivity, as a browser would find it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("lanvolixbuys://open?" + query)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        assertEquals(MainActivity.class.getName(), r.activityInfo.name);
        // The explicit component lets Robolectric build the activity from the same intent.
        return i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
    }

    /** F3: a link's num_iid opens the product at start; a later link's ml_id, pre_id and id open the lottery item and zero-shop products. */
    @Test
    public void linksOpenTheirScreens() {
        // On first start the link's num_iid goes to DetailsActivity under the same extra name.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link("num_iid=1001")).setup();
        Intent i = next(c.get());
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1001", i.getStringExtra("num_iid"));

        // One link with id, pre_id and ml_id starts three screens: ml_id goes on as ml_id, pre_id
        // as pro_id with type 4, and id as pro_id with type 2.
        c.newIntent(link("id=7&pre_id=8&ml_id=9&p=1"));
        i = next(c.get()); // started last
        assertEquals(MagicLotteryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("9", i.getStringExtra("ml_id"));
        i = next(c.get());
        assertEquals(ZeroProductActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("8", i.getStringExtra("pro_id"));
        assertEquals("4", i.getStringExtra("type"));
        i = next(c.get());
        assertEquals("7", i.getStringExtra("pro_id"));
        assertEquals("2", i.getStringExtra("type"));
    }

    /** F3 after A3: a link that comes to a push-started MainActivity opens only its own screen; a later push opens its own. */
    @Test
    public void newIntentActsOnItself() {
        // A push is marked by source "push"; its type 2 with id opens the product details.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("source", "push").putExtra("type", "2").putExtra("id", "1001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertEquals(DetailsActivity.class.getName(), next(c.get()).getComponent().getClassName());
        shadowOf(c.get()).clearNextStartedActivities(); // the permission request
        c.newIntent(link("ml_id=9"));
        assertEquals(MagicLotteryActivity.class.getName(), next(c.get()).getComponent().getClassName());
        // The new link must not make the push extras act a second time.
        assertNull(next(c.get()));
        // A later push of type 4 opens the zero-shop product, so each new intent is read on its
        // own.
        c.newIntent(new Intent(push).putExtra("type", "4").putExtra("id", "201"));
        assertEquals(ZeroProductActivity.class.getName(), next(c.get()).getComponent().getClassName());
    }
}
