/*
 * Receives the result of one setting upload from SyncManager.saveKeyValues and records it. A
 * result code of 0 is logged together with the uploaded map as JSON and counted as a success. Any
 * other code is logged and counted as a failure with its code and message.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.sync.KeyValueResult;
import com.uc.sdk.ulog.ULog;

import java.util.Map;

import syncstats.SyncSettingStats;

public final class SyncSettingUploadCallback implements ValueCallback {

  /**
   * The single key and value that were sent, kept only for the success log.
   */
  public final Map params;

  public SyncSettingUploadCallback(Map params) {
    this.params = params;
  }

  @Override
  public final void onReceiveValue(Object object) {
    // The value must be a KeyValueResult, otherwise the cast throws ClassCastException.
    KeyValueResult keyValueResult = (KeyValueResult) object;
    // A null result is logged as a failure without reading any of its fields.
    if (keyValueResult == null) {
      ULog.e("CloudSyncSettingSdk", "sync setting data to remote fail -> null result");
      return;
    }
    if (keyValueResult == null || keyValueResult.getResult() != 0) {
      // 上传失败
      String logTag = "CloudSyncSettingSdk";
      String logMsg = String.format("sync setting data to remote fail -> errCode=%s errMsg=%s", keyValueResult.getResult(), keyValueResult.getMessage());
      ULog.e(logTag, logMsg);
      SyncSettingStats.statUploadFail(keyValueResult.getResult(), keyValueResult.getMessage());
      return;
    }
    //上传成功
    String logTag = "CloudSyncSettingSdk";
    String logMsg = String.format("sync setting data to remote success -> data=%s", JSON.toJSONString(this.params));
    ULog.i(logTag, logMsg);
    SyncSettingStats.statUploadSuccess();
  }
}
