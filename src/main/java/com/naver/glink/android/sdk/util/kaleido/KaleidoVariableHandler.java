package com.naver.glink.android.sdk.util.kaleido;

import android.os.Handler;
import android.os.Looper;

import com.naver.kaleido.DataHandler;
import com.naver.kaleido.DataTypeOptions;
import com.naver.kaleido.KaleidoAcl;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoVariable;
import com.naver.kaleido.OnRemote;
import com.naver.kaleido.OnState;
import com.naver.kaleido.PublicPermission;
import com.naver.plug.android.core.log.PlugLogger;

/**
 * 로컬이 아닌 형태로 kaleido 에 자동 생성/연결한다. {@link DataHandler} 의 interface callback 이 {@link
 * Handler} 를 통해 main스레드에서 동작되므로 별도의 동기화 처리가 덜 필요하다.
 */
public abstract class KaleidoVariableHandler<T> implements DataHandler<KaleidoVariable<T>> {

  /**
   * Variables pull up to 100 operations per sync, ten times the counter's limit.
   */
  private static final int MAX_PULL_SIZE = 100;
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String dataId;
  private final KaleidoClient client;
  private final Class<T> valueType;
  private KaleidoVariable<T> variable;
  private boolean notified; // 첫 원격 변경 알림 이후 true

  public KaleidoVariableHandler(KaleidoClient client, String dataId, Class<T> valueType) {
    this.client = client;
    this.dataId = dataId;
    this.valueType = valueType;
  }

  /**
   * 연결한다. {@link #onStateChanged(OnState)} 또는 {@link #onRemoteOperations(OnRemote)} 에서 최초 로드
   * 시점을 알 수 있다.
   */
  public void attach() {
    try {

      switch (client.getAuthentication().getOwnerType()) {
        // 익명 사용자는 기존 데이터에만 연결한다.
        case ANONYMOUS: {
          DataTypeOptions options = new DataTypeOptions.Builder()
            .setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_LOGIN_READ_WRITE))
            .setMaxPullOperationSize(MAX_PULL_SIZE)
            .build();
          variable = KaleidoVariable.attach(client, dataId, options, valueType, this);
          break;
        }
        case MASTER:
        case NORMAL: {
          DataTypeOptions options = new DataTypeOptions.Builder()
            .setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_WRITE_LOGIN_READ_WRITE))
            .setMaxPullOperationSize(MAX_PULL_SIZE)
            .build();
          variable = KaleidoVariable.attachOrCreate(client, dataId, options, valueType, this);
          break;
        }
      }
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
  }

  /**
   * 연결을 종료한다.
   */
  public void detach() {
    try {
      variable.detach();
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
  }

  /**
   * Unlike IntCounter, onLoaded gets no value; subclasses read it through getValue.
   */
  @Override public void onStateChanged(OnState<KaleidoVariable<T>> onState) {
    switch (onState.getCode()) {
      case OK_ATTACH: {
        mainHandler.post(new Runnable() {
          @Override public void run() {
            onLoaded();
          }
        });
        break;
      }
      case ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION: {
        // Re-attaching replaces the variable and reuses this handler.
        attach();
        break;
      }
    }
  }

  @Override public void onRemoteOperations(final OnRemote<KaleidoVariable<T>> onRemote) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        try {
          T value = onRemote.getData().get();
          onRemoteUpdate(value, !notified);
        } catch (Exception e) {
          PlugLogger.logException(e);
        }
        // This is set after the first delivery, even when reading the value threw.
        notified = true;
      }
    });
  }

  /**
   * 값을 설정한다.
   *
   * @param value 설정할 값
   */
  public void set(T value) {
    // Before attach succeeds the call is silently ignored, but detach has no such guard.
    if (variable!=null)
    try {
      variable.set(value);
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
  }

  /**
   * 현재 값을 추출한다.
   *
   * @return 현재 값, 연결되지 않았거나 조회에 실패하면 null
   */
  public T getValue() {
    if (variable!=null)
    try {
      return variable.get();
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
    return null;
  }

  /**
   * 데이터가 준비완료된 시점 호출
   */
  public abstract void onLoaded();

  /**
   * 원격지에서 변경된 값을 받는다.
   *
   * @param value 원격 값
   * @param first 첫 원격 변경 알림이면 true, 아니면 false
   */
  public abstract void onRemoteUpdate(T value, boolean first);
}
