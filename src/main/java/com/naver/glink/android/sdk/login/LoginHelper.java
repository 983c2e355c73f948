package com.naver.glink.android.sdk.login;

import android.content.Context;

import com.naver.glink.android.sdk.util.bus.BusProvider;

/**
 * Keeps who is signed in. Sign-in itself is a service outside this part of the SDK: it reports
 * the signed-in user through {@link #setUserId(String)}.
 */
public class LoginHelper {

  private static final LoginHelper instance = new LoginHelper();

  /**
   * Volatile so a sign-in recorded on one thread is seen by readers on others.
   */
  private volatile String userId;

  public static LoginHelper getInstance() {
    return instance;
  }

  public boolean isLogin(Context context) {
    // The context is not used; signed in means the id is not null.
    return userId != null;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Records the signed-in user's id, null on sign-out, and posts it as a {@link LoginEvent}.
   */
  public void setUserId(String userId) {
    // Stored before posting, so subscribers that call getUserId see the new value. An event is
    // posted on every call, even when the id is unchanged.
    this.userId = userId;
    BusProvider.post(new LoginEvent(userId));
  }

  public static class LoginEvent {
    private final String userId;

    public LoginEvent(String userId) {
      this.userId = userId;
    }

    /**
     * @return the signed-in user's id, null on sign-out
     */
    public String getUserId() {
      return userId;
    }
  }
}
