/*
 * While the host says a splash screen is showing, any throwable resets the SDK config and deletes
 * the host-listed cache paths under the app's data directory. The host callback is taken from the
 * shell global config on first use and kept in a field. If none is configured, a built-in callback
 * that never reports a splash and lists nothing to clear is used, so shouldHandle returns false.
 */
package com.elravo.sdk.business.exception;

import androidx.annotation.NonNull;

import com.elravo.api.delegate.IExceptionHandlerCallback;
import com.elravo.baseutil.CacheUtils;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.AdServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashCacheClearPolicy extends AbsExceptionHandlePolicy {

  private static final String TAG = "nh-exception-clear";
  /**
   * Filled in lazily by resolveCallback. Once non-null it is kept, so the shell config is not
   * consulted again.
   */
  private IExceptionHandlerCallback exceptionHandlerCallback;

  @NonNull
  private IExceptionHandlerCallback resolveCallback() {
    if (exceptionHandlerCallback == null) {
      exceptionHandlerCallback =
          AdServiceManager.getAdContext().getShellGlobalConfig().getExceptionHandlerCallback();
      if (exceptionHandlerCallback == null) {
        exceptionHandlerCallback = new IExceptionHandlerCallback() {
          @Override
          public boolean isSplashShowing() {
            return false;
          }

          @Override
          public List<String> tobeClearedCaches() {
            return new ArrayList<>();
          }
        };
      }
    }
    return exceptionHandlerCallback;
  }

  @Override
  protected boolean shouldHandle(Thread t, Throwable e) {
    return resolveCallback().isSplashShowing();
  }

  @Override
  protected boolean handle(Thread t, Throwable e) {
    // The reset runs before any deletion, so it happens even when the host returns a null or empty
    // list.
    AdServiceManager.getAdContext().getSdkConfig().reset();

    List<String> needCleanupCache = resolveCallback().tobeClearedCaches();
    if (needCleanupCache != null) {
      String dataDir = AdContext.getApplicationContext().getApplicationInfo().dataDir;
      for (String cachePath : needCleanupCache) {
        // Each entry is taken relative to dataDir, e.g. "cache/splash" resolves to that path
        // inside the app's data directory.
        File cacheFile = new File(dataDir, cachePath);
        // A path that doesn't exist is logged as a failure, the same as one whose deletion fails.
        if (!(cacheFile.exists() && CacheUtils.deleteFile(cacheFile))) {
          RunLog.e(TAG, "Clear splash cache fai: %s", cachePath);
        }
      }
    }

    return false;
  }

  @Override
  public String policyName() {
    return "ClearConfigurePolicy";
  }
}
