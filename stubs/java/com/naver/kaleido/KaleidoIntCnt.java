// In-process replacement for the data-sync service's client library: a shared integer counter.
package com.naver.kaleido;

public class KaleidoIntCnt extends SharedData<KaleidoIntCnt> {

  private KaleidoIntCnt(KaleidoClient client, DataHandler<KaleidoIntCnt> handler) {
    super(client, handler);
  }

  /** Joins the counter that exists; throws when there is none. */
  public static KaleidoIntCnt attach(KaleidoClient client, String dataId, DataTypeOptions options,
      DataHandler<KaleidoIntCnt> handler) {
    return new KaleidoIntCnt(client, handler).join(dataId, false, 0);
  }

  /** Joins the counter, creating it at 0 when it is missing. */
  public static KaleidoIntCnt attachOrCreate(KaleidoClient client, String dataId, DataTypeOptions options,
      DataHandler<KaleidoIntCnt> handler) {
    return new KaleidoIntCnt(client, handler).join(dataId, true, 0);
  }

  public int get() {
    return (Integer) read();
  }

  public int inc(int n) {
    return (Integer) update(value -> (Integer) value + n);
  }

  public int dec() {
    return inc(-1);
  }
}
