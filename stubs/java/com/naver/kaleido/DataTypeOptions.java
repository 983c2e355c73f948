// In-process replacement for the data-sync service's client library: options of attached data.
package com.naver.kaleido;

public class DataTypeOptions {
  final KaleidoAcl acl;
  final int maxPullOperationSize;

  private DataTypeOptions(KaleidoAcl acl, int maxPullOperationSize) {
    this.acl = acl;
    this.maxPullOperationSize = maxPullOperationSize;
  }

  public static class Builder {
    private KaleidoAcl acl;
    private int maxPullOperationSize;

    public Builder setAcl(KaleidoAcl acl) {
      this.acl = acl;
      return this;
    }

    public Builder setMaxPullOperationSize(int size) {
      this.maxPullOperationSize = size;
      return this;
    }

    public DataTypeOptions build() {
      return new DataTypeOptions(acl, maxPullOperationSize);
    }
  }
}
