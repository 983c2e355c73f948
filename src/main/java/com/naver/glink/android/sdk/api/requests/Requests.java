/*
 * Shares one UserRequest, so its cached answer is common to all callers.
 */
package com.naver.glink.android.sdk.api.requests;

public class Requests {
  public static final UserRequest userRequest = new UserRequest();
}
