package com.naver.glink.android.sdk.util.kaleido;

import android.os.Handler;
import android.os.Looper;

import com.naver.kaleido.DataHandler;
import com.naver.kaleido.DataTypeOptions;
import com.naver.kaleido.KaleidoAcl;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoIntCnt;
import com.naver.kaleido.OnRemote;
import com.naver.kaleido.OnState;
import com.naver.kaleido.PublicPermission;
import com.naver.plug.android.core.log.PlugLogger;

/**
 * 정수형태의 카운터를 kaleido 에 자동 생성/연결 한다. {@link DataHandler} 의 interface callback 이 {@link Handler} 를
 * 통해 main스레드에서 동작되므로 별도의 동기화 처리가 덜 필요하다.
 */
public abstract class IntCounter implements DataHandler<KaleidoIntCnt> {

  /**
   * Caps the number of operations pulled per sync for this counter.
   */
  private static final int MAX_PULL_SIZE = 10;
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String dataId;
  private final KaleidoClient client;
  private KaleidoIntCnt counter;
  private boolean notified; // 첫 원격 변경 알림 이후 true

  public IntCounter(KaleidoClient client, String dataId) {
    this.client = client;
    this.dataId = dataId;
  }

  /**
   * 연결한다. {@link #onStateChanged(OnState)} 또는 {@link #onRemoteOperations(OnRemote)} 에서
   * 최초 로드 시점을 알 수 있다.
   */
  public void attach() {
    try {

      // Owner types not listed here leave the counter null, and later calls then log the failure
      // and return defaults.
      switch (client.getAuthentication().getOwnerType()) {
        // 익명 사용자는 기존 데이터에만 연결한다.
        case ANONYMOUS: {
          DataTypeOptions options = new DataTypeOptions.Builder()
            .setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_LOGIN_READ_WRITE))
            .setMaxPullOperationSize(MAX_PULL_SIZE)
            .build();
          // Anonymous users can only read, so they attach and never create.
          counter = KaleidoIntCnt.attach(client, dataId, options, this);
          break;
        }
        case MASTER:
        case NORMAL: {
          DataTypeOptions options = new DataTypeOptions.Builder()
            .setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_WRITE_LOGIN_READ_WRITE))
            .setMaxPullOperationSize(MAX_PULL_SIZE)
            .build();
          // Logged-in owners create the counter if it does not exist, with open read and write.
          counter = KaleidoIntCnt.attachOrCreate(client, dataId, options, this);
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
      counter.detach();
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
  }

  @Override public void onStateChanged(final OnState<KaleidoIntCnt> onState) {
    switch (onState.getCode()) {
      case OK_ATTACH: {
        // The data is read on the main thread, as the class contract promises, so onLoaded always
        // runs there.
        mainHandler.post(new Runnable() {
          @Override public void run() {
            int value = onState.getData().get();
            onLoaded(value);
          }
        });
        break;
      }
      case ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION: {
        // The same handler attaches again, which replaces the counter reference.
        attach();
        break;
      }
    }
  }

  @Override public void onRemoteOperations(final OnRemote<KaleidoIntCnt> onRemote) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        try {
          int value = onRemote.getData().get();
          // first is true only for the first remote update delivered. The flag is set even when
          // reading the value failed.
          onRemoteUpdate(value, !notified);
        } catch (Exception e) {
          PlugLogger.logException(e);
        }
        notified = true;
      }
    });
  }

  /**
   * 현재 카운트를 추출한다.
   *
   * @return 현재 카운트, 값 조회에 실패하는 경우 0 이 리턴된다.
   */
  public int getCount() {
    try {
      // Before attach succeeds, counter is null. The resulting exception is caught, so callers get
      // 0, which looks the same as a real count of 0.
      return counter.get();
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
    return 0;
  }

  /**
   * 카운터를 1 증가한다.
   *
   * @return 증가된 값. 값 변경에 실패하면 0 이 리턴된다.
   */
  public int increment() {

    return incrementBy(1);
  }

  /**
   * 카운터를 {@code n} 만큼 증가한다.
   *
   * @param n 증가할 값
   * @return 증가된 값. 값 변경에 실패하면 0 이 리턴된다.
   */
  public int incrementBy(int n) {
    try {
      return counter.inc(n);
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
    return 0;
  }

  /**
   * 카운터를 1 감소한다.
   *
   * @return 감소된 값. 값 변경에 실패하면 0 이 리턴된다.
   */
  public int decrement() {
    try {
      return counter.dec();
    } catch (Exception e) {
      PlugLogger.logException(e);
    }
    return 0;
  }

  /**
   * 데이터가 준비완료된 시점에 main 스레드에서 호출된다.
   *
   * @param count 현재 카운트
   */
  public abstract void onLoaded(int count);

  /**
   * 원격지에서 변경된 값을 받는다.
   *
   * @param count 원격 카운트
   * @param first 첫 원격 변경 알림이면 true, 아니면 false
   */
  public abstract void onRemoteUpdate(int count, boolean first);
}
