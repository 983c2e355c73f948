// In-process replacement for the data-sync service's client library: a shared variable.
package com.naver.kaleido;

public class KaleidoVariable<T> extends SharedData<KaleidoVariable<T>> {
  private final Class<T> valueType;

  private KaleidoVariable(KaleidoClient client, Class<T> valueType, DataHandler<KaleidoVariable<T>> handler) {
    super(client, handler);
    this.valueType = valueType;
  }

  /** Joins the variable that exists; throws when there is none. */
  public static <T> KaleidoVariable<T> attach(KaleidoClient client, String dataId, DataTypeOptions options,
      Class<T> valueType, DataHandler<KaleidoVariable<T>> handler) {
    return new KaleidoVariable<>(client, valueType, handler).join(dataId, false, null);
  }

  /** Joins the variable, creating it holding null when it is missing. */
  public static <T> KaleidoVariable<T> attachOrCreate(KaleidoClient client, String dataId, DataTypeOptions options,
      Class<T> valueType, DataHandler<KaleidoVariable<T>> handler) {
    return new KaleidoVariable<>(client, valueType, handler).join(dataId, true, null);
  }

  public T get() {
    return valueType.cast(read());
  }

  public void set(T value) {
    update(old -> value);
  }
}
