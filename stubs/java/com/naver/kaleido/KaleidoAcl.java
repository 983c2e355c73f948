// In-process replacement for the data-sync service's client library: a data's access list.
package com.naver.kaleido;

public class KaleidoAcl {
  final PublicPermission permission;

  private KaleidoAcl(PublicPermission permission) {
    this.permission = permission;
  }

  public static KaleidoAcl create(PublicPermission permission) {
    return new KaleidoAcl(permission);
  }
}
