/*
 * Routes Kaleido connections through one of two connectors, chosen on each call by the live-mode
 * flag. The live connector names its client after the logged-in user; the offline connector always
 * uses "solo". connect returns a cached client when one exists. Otherwise it loads the user, from
 * cache or by request, before connecting. Each connector reacts to login bus events by
 * disconnecting, keeping or reconnecting its client. Because the choice is re-evaluated on every
 * call, a mode change between connect and disconnect acts on the other connector.
 */
package com.naver.glink.android.sdk.util.kaleido;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.naver.glink.android.sdk.BuildConfig;
import com.naver.glink.android.sdk.GlinkState;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.api.requests.UserRequest;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.kaleido.Authentication;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoConfig;
import com.naver.plug.android.core.api.request.RequestListener;
import com.naver.plug.android.core.log.PlugLogger;
import com.squareup.otto.Subscribe;

/**
 * 칼레이도 세션연결을 조정한다. 모드에 따라 live/offline 연결을 선택한다.
 */
public class KaleidoSession {

  private final static KaleidoConnector liveImpl = new KaleidoConnector() {
    @Override String buildClientName(String suffix) {
      // A null or empty user id, as passed for a logged-out user, gives the name "unknown"; id 42
      // gives "user-42".
      if (TextUtils.isEmpty(suffix)) {
        clientName = "unknown";
      } else {
        clientName = "user-" + suffix;
      }
      return clientName;
    }

    @Override Authentication createAuthentication() {
      return Authentication.createFromVolatile();
    }

    @Subscribe
    @Override public void onLoginEvent(LoginHelper.LoginEvent loginEvent) {
      String suffix = loginEvent.getUserId();
      if (isConnected()) {
        // A logout, seen as an empty id, syncs and then drops the client.
        if (TextUtils.isEmpty(suffix)) {
          PlugLogger.log("Kaleido", "detach client immediately if user-id is null");
          disconnect();
        } else if (clientName.equals("user-" + suffix)) {
          PlugLogger.log("Kaleido", "skip reconnect because same user");
        } else {
          PlugLogger.log("Kaleido", "if user-id is not-null, and not same as the previous one");
          reconnect(suffix);
        }
      } else {
        // With no client, disconnect finds nothing to detach, so it only logs and leaves the bus
        // registration untouched.
        PlugLogger.log("Kaleido", "never none kaleido client. just detach");
        disconnect();
      }
    }

    @Override String getNamespace() {
      String namespace;
      // Development builds use the alpha namespace; all others use the real one.
      if (GlinkState.isDevelopment()) {
        namespace = BuildConfig.NAMESPACE_ALPHA;
      } else {
        namespace = BuildConfig.NAMESPACE_REAL;
      }

      return namespace;
    }
  };

  private static final KaleidoConnector offlineImpl = new KaleidoConnector() {

    @Override String buildClientName(String suffix) {
      // Every offline client is named "solo", whatever suffix is passed.
      clientName = "solo";
      return clientName;
    }

    @Override Authentication createAuthentication() {
      return Authentication.createFromVolatile();
    }

    @Subscribe
    @Override public void onLoginEvent(LoginHelper.LoginEvent loginEvent) {
      String suffix = loginEvent.getUserId();
      if (TextUtils.isEmpty(suffix)) {
        PlugLogger.log("Kaleido", "skip create architect when null");
        return; // no need to connect
      }

      if (!isConnected()) {
        // 연결은 connect(Activity, ClientCallback) 에서만 생성한다.
        PlugLogger.log("Kaleido", "skip reconnect because not connected");
      } else if (clientName.endsWith(suffix)) {
        PlugLogger.log("Kaleido", "skip reconnect because same user");
      } else {
        PlugLogger.log("Kaleido", "normal case, recreate");
        try {
          reconnect(suffix);
        } catch (Exception e) {
          PlugLogger.logException(e);
        }
      }
    }

    @Override String getNamespace() {
      String namespace;
      if (GlinkState.isDevelopment()) {
        namespace = BuildConfig.OFFLINE_NAMESPACE_ALPHA;
      } else {
        namespace = BuildConfig.OFFLINE_NAMESPACE_REAL;
      }

      return namespace;
    }
  };

  private static KaleidoConnector currentImpl() {
    return GlinkState.isLiveMode()? liveImpl : offlineImpl;
  }

  public static class ConnectState {
    public boolean connected;
    public KaleidoClient client;

    public ConnectState(boolean connected, KaleidoClient client) {
      this.connected = connected;
      this.client = client;
    }
  }

  public interface ClientCallback {
    void onConnected(KaleidoClient client);
  }

  /**
   * 연결을 생성한다. 모드에 따라 client-name 을 결정한다.
   * <p>
   * 완료 시점에 {@link #disconnect()}를 호출해줘야 한다.
   * 유저정보를 얻은 후 칼레이도 연결을 수행하므로 완료시간이 소요될 수 있다.
   *
   * @param callback 연결완료시 호출된다.
   */
  public static void connect(final Activity activity,
                              final ClientCallback callback) {
    if (activity == null) return;

    // The real environment is set before any client is created, and only outside development.
    if (!GlinkState.isDevelopment()) {
      KaleidoConfig.setEnvironment("real");
    }
    PlugLogger.log("Kaleido", "connect(). isConnected ? " + currentImpl().isConnected());
    // An existing client is handed back at once, on the calling thread, without reloading the
    // user.
    if (currentImpl().isConnected()) {
      if (callback != null) {
        callback.onConnected(currentImpl().getClient());
      }
    } else {
      ensureUserLoaded(activity, new RequestListener<UserRequest.User>() {
        @Override public void onSuccess(@NonNull UserRequest.User user) {
          // A logged-out user arrives as null, which the live connector turns into the name
          // "unknown".
          String userId = user != null ? user.userId : null;
          // The connector's connect blocks until the realtime connection settles, so this blocks
          // whichever thread delivered the user.
          KaleidoClient kaleidoClient =
            currentImpl().connect(activity, userId);
          if (callback != null) {
            callback.onConnected(kaleidoClient);
          }
        }
      });
    }
  }

  public static void refresh() {
    // Syncs the active connector's client and waits for it; with no client, nothing happens.
    currentImpl().sync();
  }

  /**
   * 유저 정보를 얻어 전달한다. 로그인 상태가 아니면 null 이 전달된다.
   */
  static void ensureUserLoaded(Context context, final RequestListener<UserRequest.User> listener) {
    // When logged out, the listener receives null immediately, on this thread.
    if (!LoginHelper.getInstance().isLogin(context)) {
      listener.onSuccess(null);
    } else {
      // 캐시가 있는 경우 우선 활용한다.
      UserRequest.User cacheUser = Requests.userRequest.getCachedResponse();
      // Only a cache miss costs a network request; a cached user is delivered synchronously.
      if (cacheUser == null) {
        Requests.userRequest.execute(context, new RequestListener<UserRequest.User>() {
              @Override public void onSuccess(@NonNull UserRequest.User user) {
                listener.onSuccess(user);
              }
            });
      } else {
        listener.onSuccess(cacheUser);
      }
    }
  }

  /**
   * 현재 클라이언트와 연결해제한다. 동기화가 진행되고 이후 해제된다.
   * <p>
   * 연결되지 않았다면 아무런 영향이 없다.
   */
  public static void disconnect() {

    // Syncs, unloads and then unregisters from the bus; a repeated call finds no client and
    // changes nothing.
    currentImpl().disconnect();
  }
}
