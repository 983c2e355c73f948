package com.naver.glink.android.sdk.util.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's one event bus. Any thread may use it: connectors register from whichever thread
 * finished the user lookup.
 */
public class BusProvider {

  /**
   * ThreadEnforcer.ANY lifts Otto's main-thread check; subscribers run on the posting thread.
   */
  private static final Bus bus = new Bus(ThreadEnforcer.ANY);

  public static void register(Object object) {
    bus.register(object);
  }

  public static void unregister(Object object) {
    bus.unregister(object);
  }

  public static void post(Object event) {
    bus.post(event);
  }
}
