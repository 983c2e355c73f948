// Stand-in for the push service's FirebaseApp: initialising it lets FirebaseInstanceId issue a token.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  private static FirebaseApp instance;

  public static synchronized FirebaseApp initializeApp(Context context) {
    if (instance == null) {
      instance = new FirebaseApp();
    }
    return instance;
  }

  /** @return null until initialised */
  public static synchronized FirebaseApp getInstance() {
    // Gives null before initialisation, where Firebase throws.
    return instance;
  }
}
