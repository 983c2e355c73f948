// Stand-in for the push service's instance id: one token, made once FirebaseApp is initialised.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId instance = new FirebaseInstanceId();
  private String token;

  public static FirebaseInstanceId getInstance() {
    return instance;
  }

  /** @return null until FirebaseApp is initialised */
  public synchronized String getToken() {
    if (token == null && FirebaseApp.getInstance() != null) {
      token = UUID.randomUUID().toString();
    }
    return token;
  }
}
