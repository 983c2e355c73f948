package com.naver.glink.android.sdk.api.requests;

import android.content.Context;

import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.plug.android.core.api.Response;
import com.naver.plug.android.core.api.request.RequestListener;

/**
 * The signed-in user's information. The user-info call to the server is not part of this SDK
 * part: the answer comes from {@link LoginHelper}.
 */
public class UserRequest {

  public static class User extends Response {
    public String userId;
  }

  private User cachedResponse;

  public void execute(Context context, RequestListener<User> listener) {
    // No network call is made: the listener is called before execute returns, with a null id when
    // nobody is signed in.
    User user = new User();
    user.userId = LoginHelper.getInstance().getUserId();
    cachedResponse = user;
    listener.onSuccess(user);
  }

  /**
   * @return the kept answer while the same user is signed in, else null
   */
  public User getCachedResponse() {
    User user = cachedResponse;
    // An answer with a null id is never returned, and one for a previous user is treated as stale.
    if (user != null && user.userId != null && user.userId.equals(LoginHelper.getInstance().getUserId())) {
      return user;
    }
    return null;
  }
}
