// In-process replacement for the data-sync service's client library: the agent that a client
// connects with. Changes reach other clients at once here, so every agent is realtime.
package com.naver.kaleido;

public class AndroidSyncAgents {
  private AndroidSyncAgents() {
  }

  public static AndroidSyncAgents createRealtime() {
    return new AndroidSyncAgents();
  }

  public static AndroidSyncAgents createRealtime(boolean background) {
    return new AndroidSyncAgents();
  }
}
