package com.lanvolix.buys.buygoodthings.app;

/**
 * Robolectric uses this in place of HomeApplication (its Test* naming rule). Robolectric calls onTerminate
 * after every test, which a device never does; HomeApplication's System.exit there would end the test JVM.
 */
public class TestHomeApplication extends HomeApplication {
  /**
   * Not calling super skips HomeApplication's onTerminate and its System.exit.
   */
  @Override
  public void onTerminate() {
  }
}
