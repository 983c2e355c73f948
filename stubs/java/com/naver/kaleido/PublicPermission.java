// In-process replacement for the data-sync service's client library: who may read and write data.
package com.naver.kaleido;

public enum PublicPermission {
  ALL_READ_LOGIN_READ_WRITE,
  ALL_READ_WRITE_LOGIN_READ_WRITE
}
