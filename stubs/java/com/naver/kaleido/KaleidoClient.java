// In-process replacement for the data-sync service's client library: one client of a namespace.
// Changes reach the other clients when they are made, so connecting and syncing are done at once.
package com.naver.kaleido;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class KaleidoClient {
  private final Authentication authentication;
  private final String namespace;
  private final String name;
  final List<SharedData<?>> attached = new ArrayList<>();

  KaleidoClient(Authentication authentication, String namespace, String name) {
    this.authentication = authentication;
    this.namespace = namespace;
    this.name = name;
  }

  public Future<Void> connect(AndroidSyncAgents agent) {
    return CompletableFuture.completedFuture(null);
  }

  public Future<Void> sync() {
    return CompletableFuture.completedFuture(null);
  }

  public Authentication getAuthentication() {
    return authentication;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getName() {
    return name;
  }

  void unload() {
    for (SharedData<?> data : SharedData.attachedTo(this)) {
      data.detach();
    }
  }
}
