// In-process replacement for the data-sync service's client library: another client changed data.
package com.naver.kaleido;

public class OnRemote<T> {
  private final T data;

  public OnRemote(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }
}
