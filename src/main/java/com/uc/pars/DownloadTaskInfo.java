package com.uc.pars;

import com.uc.pars.api.CalledByNative;

/**
 * A download task info
 */
@CalledByNative
public class DownloadTaskInfo {

  public String packageName;
  public String url;
}
