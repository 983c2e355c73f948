// In-process replacement for the data-sync service's client library: what attached data reports.
package com.naver.kaleido;

public interface DataHandler<T> {
  void onStateChanged(OnState<T> onState);

  void onRemoteOperations(OnRemote<T> onRemote);
}
