/*
 * Failure path of a settings fetch, run on ThreadManager queue 2. It sends
 * CLOUD_SYNC_SETTING_FETCHED with the callback's retry flag as 1 or 0, then logs the error code
 * and message. The callback is cast to FetchSettingsCallback, so any other FetchCallback would
 * throw here.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import com.uc.sdk.ulog.ULog;

import event.EventDispatcher2;
import event.NotificationIds;

public final class FetchFailureTask implements Runnable {

  public final CloudSyncFetcher.FetchCallback callback;
  public final int errCode;
  public final String errMsg;

  public FetchFailureTask(CloudSyncFetcher.FetchCallback fetchCallback, int errCode, String errMsg) {
    this.callback = fetchCallback;
    this.errCode = errCode;
    this.errMsg = errMsg;
  }

  @Override
  public final void run() {
    int flag = ((CloudSyncSettingManager.FetchSettingsCallback) callback).retryOnFailure ? 1 : 0;
    EventDispatcher2.getInstance().sendMessage(NotificationIds.CLOUD_SYNC_SETTING_FETCHED, flag);
    // 记录日志
    String logMsg = String.format("fetch remote sync setting data fail, errCode=%s errMsg=%s", errCode, errMsg);
    String logTag = "CloudSyncSettingSdk";
    ULog.e(logTag, logMsg);
  }
}
