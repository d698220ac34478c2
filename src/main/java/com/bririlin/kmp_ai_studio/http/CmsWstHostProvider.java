package com.bririlin.kmp_ai_studio.http;

import kotlin.jvm.functions.Function0;

public final class CmsWstHostProvider implements Function0 {
  @Override
  public final Object invoke() {
    // Looks up the host under "cms_as_wst_host" on every invoke call; nothing is cached here.
    return ServerConfig.INSTANCE.getHostByKey("cms_as_wst_host");
  }

  /** The host as text, the form the SSE client reads. */
  public final String getHost() {
    return (String) invoke();
  }
}
