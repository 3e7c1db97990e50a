package com.lanvolix.buys;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.lanvolix.buys.buygoodthings.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void start() throws Exception {
    StubServer.start(); StubServer.reset();
    StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
    for (int i = 0; i < 40; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
    Intent next = shadowOf(s).getNextStartedActivity();
    System.out.println("NEXT " + next);
    MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    for (int i = 0; i < 40; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
    System.out.println("MAIN ok " + m.getWindow().getDecorView());
  }
}
