// In-process replacement for the data-sync service's client library: makes and unloads clients.
package com.naver.kaleido;

public class KaleidoManager {
  private static AndroidContext context;

  public static void init(AndroidContext androidContext) {
    context = androidContext;
  }

  public static KaleidoClient getClient(Authentication authentication, String namespace, String clientName) {
    return new KaleidoClient(authentication, namespace, clientName);
  }

  /** Detaches the client's data. */
  public static void unloadClient(KaleidoClient client) {
    client.unload();
  }
}
