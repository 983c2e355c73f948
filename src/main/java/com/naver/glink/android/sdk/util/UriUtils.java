/*
 * Parses a trimmed string into a Uri; null gives Uri.EMPTY instead of failing.
 */
package com.naver.glink.android.sdk.util;

import android.net.Uri;

public class UriUtils {

  public static Uri parse(String uriString) {
    return uriString == null ? Uri.EMPTY : Uri.parse(uriString.trim());
  }
}
