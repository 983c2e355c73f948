package com.naver.glink.android.sdk.util.kaleido;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.util.bus.BusProvider;
import com.naver.kaleido.AndroidContext;
import com.naver.kaleido.AndroidSyncAgents;
import com.naver.kaleido.Authentication;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoManager;
import com.naver.plug.android.core.log.PlugLogger;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ExecutionException;

abstract class KaleidoConnector {

  private KaleidoClient kaleidoClient;

  protected String clientName;

  /**
   * 칼레이도와 연결한다. 이미 연결되어 있다면 기존 클라이언트를 리턴한다.
   *
   * @param activity non-null
   * @param suffix   client-name suffix
   * @return connected client
   */
  KaleidoClient connect(@NonNull Activity activity, String suffix) {
    // Connecting is idempotent per connector: the first call creates and connects the client, and
    // later calls return it.
    if (kaleidoClient == null) {
      // The application context is used so the manager does not hold on to the activity.
      KaleidoManager.init(new AndroidContext(activity.getApplication()));

      clientName = buildClientName(suffix);
      kaleidoClient = KaleidoManager.getClient(createAuthentication(), getNamespace(), clientName);
      try {
        // Blocks the calling thread until the realtime connection finishes. If it fails, the error
        // is only printed (an interrupt is kept) and the unconnected client is still returned and
        // cached.
        kaleidoClient.connect(AndroidSyncAgents.createRealtime(true)).get();
      } catch (InterruptedException e) {
        e.printStackTrace();
        Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
      // The bus is registered only on the first connect, and disconnect unregisters it, so login
      // events reach a connector only while it is connected.
      registerBus();

      PlugLogger.log("Kaleido", "connect!!! " );

    } else {
      PlugLogger.log("Kaleido", "connect. but already connected");
    }
    return kaleidoClient;
  }

  /**
   * 현재 연결된 클라이언트가 있다면 동기화 후 연결해제하고 새로 연결한다.
   * 연결해제만 하려면 {@link #disconnect()} 를 사용한다.
   *
   * @param suffix new client-name suffix
   * @return true if reconnected
   */
  boolean reconnect(String suffix) {
    if (kaleidoClient != null) {
      // Syncs and unloads the old client first, so pending local changes are flushed under the
      // previous name.
      detachClient();

      clientName = buildClientName(suffix);
      kaleidoClient = KaleidoManager.getClient(createAuthentication(), getNamespace(), clientName);
      // Unlike connect, this call does not wait for completion and uses the default realtime
      // agent.
      kaleidoClient.connect(AndroidSyncAgents.createRealtime());

      PlugLogger.log("Kaleido", "reconnect");
      return true;
    } else {
      return false;
    }
  }

  boolean isConnected() {
    return kaleidoClient != null;
  }

  protected KaleidoClient getClient() {
    return kaleidoClient;
  }

  /**
   * 칼레이도와 연결을 해제한다.
   * 로컬에 쌓여있는 정보가 동기화된 후 연결 해제되므로 동기 진행 시간만큼 소요된다.
   * 만약 연결된 상태가 아니라면(또는 중복호출) 아무런 효과가 없다.
   */
  void disconnect() {
    PlugLogger.log("Kaleido", "disconnect Kaleido");
    if (detachClient()) {
      unregisterBus();
    }
  }

  private void syncClient(KaleidoClient client) {
    if (client != null) {
      try {
        client.sync().get();
      } catch (Exception e) {
        PlugLogger.logException(e);
      }
    }
  }

  /**
   * Returns false when nothing is connected, so disconnect skips unregistering and a second call
   * has no effect.
   */
  private boolean detachClient() {
    PlugLogger.log("Kaleido", "detach Kaleido" + kaleidoClient);
    if (kaleidoClient == null) return false;
    else {
      // This blocks until sync finishes. A sync error is logged and the unload still goes ahead.
      syncClient(kaleidoClient);
      KaleidoManager.unloadClient(kaleidoClient);
      kaleidoClient = null;
    }
    return true;
  }

  /**
   * 클라이언트를 수동 싱크한다.
   */
  void sync() {
    syncClient(kaleidoClient);
  }

  /**
   * 로그인/로그아웃 버스 이벤트를 받는다.
   */
  @Subscribe
  abstract void onLoginEvent(LoginHelper.LoginEvent loginEvent);

  private void registerBus() {
    BusProvider.register(this);
  }

  private void unregisterBus() {
    BusProvider.unregister(this);
  }

  /**
   * 서브클래스에서 구현한다.
   * @return 클라이언트 인증 정보
   */
  abstract Authentication createAuthentication();

  /**
   * 서브클래스에서 클라이언트 이름을 리턴해야 한다.
   * @param suffix client-name suffix
   * @return client name
   */
  abstract String buildClientName(String suffix);

  /**
   * 서브클래스에서 namespace 를 리턴해야 한다.
   *
   * @return namespace
   */
  abstract String getNamespace();

}
