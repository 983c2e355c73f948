// Replacement for the SDK core library's request helper.
package com.naver.plug.android.core.api.request;

import java.util.Locale;

public class RequestHelper {
  /** @return the default locale's language code */
  public static String getSystemLangCode() {
    return Locale.getDefault().getLanguage();
  }
}
