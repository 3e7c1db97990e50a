/*
 * Walks the app screen by screen for a person to inspect. The start intent comes from system
 * properties. Each activity is built and allowed to settle, then its shown texts are printed and
 * its decor view is drawn to a PNG. The intent it starts next becomes the following screen, for
 * five screens at most. If nothing starts and a pager shows, jumping to its last page gives the
 * screen a chance to move on.
 */
package com.lanvolix.buys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher, or -Dactivity=... with -Dextras=k=v,..., with the server
 * replacement up; follows the activities it starts, printing each screen's texts and saving a screenshot
 * under target/screens/. Where a screen waits on the user's swipe through a pager, it swipes to the end.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("activity", "com.lanvolix.buys.buygoodthings.activity.StartActivity"));
        for (String kv : System.getProperty("extras", "").split(",")) {
            // Only the first '=' splits, so "url=a=b" gives key url and value "a=b"; entries
            // without '=', such as an empty property, are skipped.
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        new File("target/screens").mkdirs();
        // The cap of five screens stops a chain of screens that leads back to itself from running
        // forever.
        for (int n = 1; intent != null && n <= 5; n++) {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Four settle passes give about two seconds of real time for network replies and
            // posted work.
            for (int i = 0; i < 4; i++) settle();
            View root = a.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            ViewPager pager = walk(root, texts);
            System.out.println("== " + a.getClass().getName() + "\n" + texts);
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // The step number in the file name keeps a screen that appears twice from overwriting
            // its earlier shot.
            try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Six seconds of looper time let delayed posts fire, so a screen that moves on by
            // timer starts its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            intent = next(a);
            if (intent == null && pager != null && pager.getAdapter() != null) {
                // With four pages this jumps straight to index 3 without animation, so a handler
                // waiting for the last page runs at once.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                intent = next(a);
            }
            while (intent != null && intent.getComponent() == null) intent = next(a); // the permission request
        }
    }

    /** Collects the shown texts; answers a shown ViewPager, if any. */
    private static ViewPager walk(View v, StringBuilder texts) {
        // Hidden views are cut off with all their children, so neither their texts nor a hidden
        // pager are reported.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append("  ").append(((TextView) v).getText()).append('\n');
        ViewPager found = v instanceof ViewPager ? (ViewPager) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = walk(((ViewGroup) v).getChildAt(i), texts);
                // The first pager in depth-first order wins, and a view's own pager comes before
                // any of its children's.
                if (found == null) found = p;
            }
        }
        return found;
    }
}
