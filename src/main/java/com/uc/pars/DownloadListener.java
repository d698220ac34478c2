/*
 * Callbacks, marked as called from native code, for a download's begin, progress, finished path
 * and error code, each carrying an isParsDownload flag.
 */
package com.uc.pars;

import com.uc.pars.api.CalledByNative;

@CalledByNative
public interface DownloadListener {
  @CalledByNative
  void onError(boolean isParsDownload, int error);

  @CalledByNative
  void onProgress(boolean isParsDownload, int progress);

  @CalledByNative
  void onBegin(boolean isParsDownload);

  @CalledByNative
  void onFinish(boolean isParsDownload, String path);
}
