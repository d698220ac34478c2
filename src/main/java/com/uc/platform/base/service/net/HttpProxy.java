package com.uc.platform.base.service.net;

import androidx.annotation.NonNull;

public class HttpProxy {
  public String host;
  public int port;

  public HttpProxy(String host, int port) {
    // A null host throws here. isValid is false for a host that is blank after trimming.
    this.host = host.trim();
    this.port = port;
  }

  public boolean isValid() {
    return host.length() > 0;
  }

  @NonNull
  @Override
  public String toString() {
    return host + ":" + port;
  }
}
