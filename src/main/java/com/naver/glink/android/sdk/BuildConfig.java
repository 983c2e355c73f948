package com.naver.glink.android.sdk;

public final class BuildConfig {
  public static final String NAMESPACE_ALPHA = "glink-alpha";
  public static final String NAMESPACE_REAL = "glink-real";
  public static final String OFFLINE_NAMESPACE_ALPHA = "glink-offline-alpha";
  public static final String OFFLINE_NAMESPACE_REAL = "glink-offline-real";
}
