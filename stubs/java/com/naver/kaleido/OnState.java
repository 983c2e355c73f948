// In-process replacement for the data-sync service's client library: a change of a data's state.
package com.naver.kaleido;

public class OnState<T> {
  public enum Code { OK_ATTACH, ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION }

  private final Code code;
  private final T data;

  public OnState(Code code, T data) {
    this.code = code;
    this.data = data;
  }

  public Code getCode() {
    return code;
  }

  public T getData() {
    return data;
  }
}
