// Replacement for the SDK core library's request listener.
package com.naver.plug.android.core.api.request;

import com.naver.plug.android.core.api.Response;

public interface RequestListener<T extends Response> {
  void onSuccess(T response);
}
