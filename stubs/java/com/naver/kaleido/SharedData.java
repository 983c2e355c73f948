// In-process replacement for the data-sync service: one store in the process, keyed by namespace
// and data id, stands in for the server. Every client attached to the same data sees one value,
// and a change through one client is handed at once to the handlers of the other clients.
package com.naver.kaleido;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

abstract class SharedData<D extends SharedData<D>> {
  private static final Map<String, Slot> store = new HashMap<>();

  private static final class Slot {
    Object value;
    final List<SharedData<?>> attached = new ArrayList<>();
  }

  private final KaleidoClient client;
  private final DataHandler<D> handler;
  private Slot slot;

  SharedData(KaleidoClient client, DataHandler<D> handler) {
    this.client = client;
    this.handler = handler;
  }

  @SuppressWarnings("unchecked")
  private D self() {
    return (D) this;
  }

  /**
   * Joins the data under dataId. Missing data is created holding initial when create is set;
   * otherwise joining it fails.
   */
  D join(String dataId, boolean create, Object initial) {
    synchronized (store) {
      String key = client.getNamespace() + "/" + dataId;
      Slot found = store.get(key);
      if (found == null) {
        if (!create) {
          throw new IllegalStateException("no data " + key);
        }
        found = new Slot();
        found.value = initial;
        store.put(key, found);
      }
      slot = found;
      found.attached.add(this);
      client.attached.add(this);
    }
    handler.onStateChanged(new OnState<>(OnState.Code.OK_ATTACH, self()));
    return self();
  }

  Object read() {
    synchronized (store) {
      return attachedSlot().value;
    }
  }

  /** Changes the value and hands the change to the other clients attached to it. */
  Object update(UnaryOperator<Object> change) {
    Object value;
    List<SharedData<?>> others = new ArrayList<>();
    synchronized (store) {
      Slot current = attachedSlot();
      value = current.value = change.apply(current.value);
      for (SharedData<?> data : current.attached) {
        if (data.client != client) {
          others.add(data);
        }
      }
    }
    for (SharedData<?> data : others) {
      data.onRemote();
    }
    return value;
  }

  private void onRemote() {
    handler.onRemoteOperations(new OnRemote<>(self()));
  }

  private Slot attachedSlot() {
    if (slot == null) {
      throw new IllegalStateException("not attached");
    }
    return slot;
  }

  static List<SharedData<?>> attachedTo(KaleidoClient client) {
    synchronized (store) {
      return new ArrayList<>(client.attached);
    }
  }

  public void detach() {
    synchronized (store) {
      if (slot != null) {
        slot.attached.remove(this);
        client.attached.remove(this);
        slot = null;
      }
    }
  }
}
