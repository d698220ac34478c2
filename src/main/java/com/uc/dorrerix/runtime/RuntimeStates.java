/*
 * Per-environment holder for network connectivity, network type and a vid that starts at -1.
 */
package com.uc.dorrerix.runtime;

import androidx.annotation.Keep;

@Keep
public class RuntimeStates {

  @Keep
  public int mNetworkType;

  @Keep public boolean mIsNetworkConnected;

  private int mVid = -1;

  public int getVid() {
    return mVid;
  }

  public void setVid(int vid) {
    mVid = vid;
  }

}
