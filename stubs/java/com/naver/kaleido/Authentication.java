// In-process replacement for the data-sync service's client library: who a client acts for.
package com.naver.kaleido;

public class Authentication {
  public enum OwnerType { ANONYMOUS, NORMAL, MASTER }

  private final OwnerType ownerType;

  public Authentication(OwnerType ownerType) {
    this.ownerType = ownerType;
  }

  /** @return a signed-in owner, kept for this process only */
  public static Authentication createFromVolatile() {
    return new Authentication(OwnerType.NORMAL);
  }

  public OwnerType getOwnerType() {
    return ownerType;
  }
}
