/*
 * Accepts only OutOfMemoryError, on any thread. When the cache key held by CacheManager is
 * non-empty, it reports a message built from that key; the throwable itself isn't sent.
 */
package com.elravo.sdk.business.exception;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.sdk.business.cache.CacheManager;

public class OomInterceptPolicy extends AbsExceptionHandlePolicy {

  private static final String ERROR = "OutOfMemoryError";

  @Override
  protected boolean shouldHandle(Thread t, Throwable e) {
    return e instanceof OutOfMemoryError;
  }

  @Override
  protected boolean handle(Thread t, Throwable e) {
    // Anything thrown while reading the key or reporting is swallowed, and handle returns false
    // either way.
    try {
      // 获取赔付缓存信息
      String cacheKey = CacheManager.getInstance().getCacheKey();
      if (StringUtils2.isNotEmpty(cacheKey)) {
        NHLogger.sendException(ERROR + ", " + "current insurance cache info: " + cacheKey);
      }
    } catch (Throwable ignored) {
    }
    return false;
  }

  @Override
  public String policyName() {
    return "OomInterceptorPolicy";
  }

  @Override
  protected boolean shouldThreadHandle(String threadName) {
    return true;
  }
}
