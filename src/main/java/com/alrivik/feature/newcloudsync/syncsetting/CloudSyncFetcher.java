/*
 * Requests the stored cloud values for a set of setting keys through SyncManager and turns the
 * reply into a success or failure task. fetchSettings records a start stat and rejects an empty
 * key set; otherwise it passes the SyncManager reply to handleFetchResult. handleFetchResult
 * records a fail or success stat and, when a callback is given, posts FetchFailureTask or
 * FetchSuccessTask to ThreadManager queue 2.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import com.uc.base.sync.KeyValueResult;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.Set;

import syncstats.SyncSettingStats;

public class CloudSyncFetcher {

  /**
   * Declares no methods; both tasks cast it to CloudSyncSettingManager.FetchSettingsCallback to
   * read retryOnFailure.
   */
  public interface FetchCallback {

  }

  public static void handleFetchResult(FetchCallback fetchCallback, KeyValueResult backupResult) {
    if (backupResult == null || backupResult.getResult() != 0) {
      // A null result is reported with code -1, and any non-zero result code counts as failure; a
      // success may still carry a null or empty map, which FetchSuccessTask handles.
      int errCode = backupResult == null ? -1 : backupResult.getResult();
      String errMsg = backupResult == null ? "backupResult is null" : backupResult.getMessage();
      // 更新统计
      SyncSettingStats.statFetchFail(errCode, errMsg);
      if (fetchCallback != null) {
        ThreadManager.post(2, new FetchFailureTask(fetchCallback, errCode, errMsg));
      }
      return;
    }
    // 更新统计
    Map map = backupResult.getItems();
    SyncSettingStats.statFetchSuccess();
    if (fetchCallback != null) {
      ThreadManager.post(2, new FetchSuccessTask(fetchCallback, map));
    }
  }

  public static void fetchSettings(Set<String> syncSettingItemKeys, FetchCallback fetchCallback) {
    SyncSettingStats.statFetchStart();

    if (syncSettingItemKeys == null || syncSettingItemKeys.isEmpty()) {
      // 设置项为空
      String errMsg = "syncSettingItemKeys is empty";
      int errCode = -1;
      SyncSettingStats.statFetchFail(errCode, errMsg);
      if (fetchCallback != null) {
        ThreadManager.post(2, new FetchFailureTask(fetchCallback, errCode, errMsg));
      }
      return;
    }

    SyncManager.getInstance().deleteKeys("quark", syncSettingItemKeys, (value) -> {
      handleFetchResult(fetchCallback, value);
    });
  }
}
