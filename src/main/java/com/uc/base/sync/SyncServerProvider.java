/*
 * Maps a deployment environment to the SyncServer used for it.
 */
package com.uc.base.sync;

public interface SyncServerProvider {
  enum EnvType {
    RELEASE,
    PRE_RELEASE,
    TEST
  }

  SyncServer getServer(EnvType env);
}
