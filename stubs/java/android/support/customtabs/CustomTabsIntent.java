// Replacement for the Android support library's CustomTabsIntent: an ACTION_VIEW intent marked,
// by its session extra, as a Custom Tabs request.
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;

public class CustomTabsIntent {
  public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

  public final Intent intent;

  private CustomTabsIntent(Intent intent) {
    this.intent = intent;
  }

  public static class Builder {
    public CustomTabsIntent build() {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Bundle extras = new Bundle();
      extras.putBinder(EXTRA_SESSION, null);
      intent.putExtras(extras);
      return new CustomTabsIntent(intent);
    }
  }
}
