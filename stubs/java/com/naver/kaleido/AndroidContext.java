// In-process replacement for the data-sync service's client library: the app's context.
package com.naver.kaleido;

import android.content.Context;

public class AndroidContext {
  final Context context;

  public AndroidContext(Context context) {
    this.context = context;
  }
}
