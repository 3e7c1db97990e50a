/*
 * Exercises MainActivity's shell: bottom-tab switching and label colours, the home category pager
 * filled from the server, the version check with its update dialog and UpdateService download, the
 * permission request on start and the double back press to exit. Tests change StubServer.data
 * before starting the activity where the server's answer matters, and wait for dialogs or adapters
 * that appear only after a request returns.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.service.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {
    /** F1: each bottom tab shows its page and turns red; the others go grey. */
    @Test
    public void bottomTabsSwitchPages() {
        MainActivity a = start(MainActivity.class);
        // Each row holds the tab to click, its label and a view from that tab's page; the home tab
        // comes last so the loop ends back on page one.
        int[][] tabs = {{R.id.relative_main_bottom2, R.id.tv_main_bottom2, R.id.gv_dis_main},
                {R.id.relative_main_bottom3, R.id.tv_main_bottom3, R.id.tv_frag3_version},
                {R.id.relative_main_bottom4, R.id.tv_main_bottom4, R.id.riv_new_user_avatar},
                {R.id.relative_main_bottom1, R.id.tv_main_bottom1, R.id.vp_main_main}};
        for (int[] tab : tabs) {
            click(a, tab[0]);
            settle();
            assertNotNull(a.findViewById(tab[2]));
            assertTrue(a.findViewById(tab[2]).isShown());
            // #f32a0a is the selected colour; after the loop the previous tab's label must be back
            // at #999999, as checked below.
            assertEquals(Color.parseColor("#f32a0a"), ((TextView) a.findViewById(tab[1])).getCurrentTextColor());
        }
        // gv_dis_main belongs to tab 2, left behind by the last click on tab 1.
        assertFalse(a.findViewById(R.id.gv_dis_main).isShown());
        assertEquals(Color.parseColor("#999999"), ((TextView) a.findViewById(R.id.tv_main_bottom2)).getCurrentTextColor());
    }

    /** G1: the home page's category tabs come from index/getclass, with 推荐 first. */
    @Test
    public void homeCategoriesFromServerWithRecommendFirst() {
        MainActivity a = start(MainActivity.class);
        ViewPager pager = a.findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        // Four pages: 推荐 put in front plus the categories the stub returns, so the first server
        // category sits at index 1.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("女装", pager.getAdapter().getPageTitle(1));
    }

    /** C1: a newer version offers the update; 确认 starts UpdateService, which fetches downurl for the installer. */
    @Test
    public void optionalUpdateDownloadsTheApk() throws Exception {
        // Raising the stub's version above the installed one makes the check offer an optional
        // update.
        StubServer.data.getAsJsonObject("version").addProperty("version", "2.4.0");
        MainActivity a = start(MainActivity.class);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("更新版本至:2.4.0", text(dialog().getWindow().getDecorView(), R.id.tv_alert_dialog_title));
        // The stub records the scheme each path was fetched with.
        assertEquals("https", StubServer.state.get("scheme:index/newversion"));
        click(dialog().getWindow().getDecorView(), R.id.btn_alert_dialog_pos);
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals("https://download.shop.example/down/buys.apk", service.getStringExtra("down_url"));
        // Robolectric only records startService, so the service is built and started by hand with
        // the recorded Intent.
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in the app's external files dir as buygoodthings.apk, and its bytes
        // are the stub's body for 2.4.0.
        File apk = new File(c.get().getExternalFilesDir(null), "buygoodthings.apk");
        assertEquals("APK 2.4.0", new String(Files.readAllBytes(apk.toPath())));
    }

    /** C1: the same version asks nothing; a forced one asks even so, and 取消 updates too. */
    @Test
    public void updateRules() {
        MainActivity a = start(MainActivity.class);
        settle();
        // With the stub's default version no dialog appears.
        assertNull(dialog());
        // ismust 1 forces the update even at the same 2.3.1.
        StubServer.data.getAsJsonObject("version").addProperty("ismust", "1");
        a = start(MainActivity.class);
        waitFor(() -> dialog() != null);
        assertEquals("当前版本已不支持，请必须更新至:2.3.1", text(dialog().getWindow().getDecorView(), R.id.tv_alert_dialog_title));
        // Under a forced update the negative button starts UpdateService too.
        click(dialog().getWindow().getDecorView(), R.id.btn_alert_dialog_neg);
        assertEquals(UpdateService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    /** F5: on start the app asks for the permissions it uses, storage first. */
    @Test
    public void asksForPermissionsOnStart() {
        MainActivity a = start(MainActivity.class);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // 123 is the request code the activity uses, and storage must be the first permission
        // listed.
        assertEquals(123, r.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        assertTrue(Arrays.asList(r.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
    }

    /** F6: back once warns, back again within 2 s leaves. */
    @Test
    public void backTwiceToExit() {
        MainActivity a = start(MainActivity.class);
        // Both presses come back to back, well inside the 2 s window.
        a.onBackPressed();
        assertEquals("再点一次退出", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
