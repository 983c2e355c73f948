// In-process replacement for the data-sync service's client library: its settings.
package com.naver.kaleido;

public class KaleidoConfig {
  private static String environment;

  public static void setEnvironment(String value) {
    environment = value;
  }

  public static String getEnvironment() {
    return environment;
  }
}
