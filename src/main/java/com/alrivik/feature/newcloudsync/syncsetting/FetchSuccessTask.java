/*
 * Success path of a settings fetch, run on ThreadManager queue 2. A non-empty reply is applied to
 * the local settings; an empty or null one applies the CMS-driven defaults unless the user has
 * rejected auto-open before. In every case it then sends CLOUD_SYNC_SETTING_FETCHED with the retry
 * flag as 1 or 0 and logs the reply as JSON, or an empty string when it is null.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import pelreto.PelreTo;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;

import java.util.Map;

import event.EventDispatcher2;
import event.NotificationIds;
import app.prefs2.SharedPrefs;

public final class FetchSuccessTask implements Runnable {

  public final CloudSyncFetcher.FetchCallback callback;
  public final Map items;

  public FetchSuccessTask(CloudSyncFetcher.FetchCallback fetchCallback, Map map) {
    this.callback = fetchCallback;
    this.items = map;
  }

  @Override
  public final void run() {
    CloudSyncSettingManager.FetchSettingsCallback settingsCallback = (CloudSyncSettingManager.FetchSettingsCallback) callback;
    if (items == null || items.isEmpty()) {
      // Any positive count skips both defaults, so the store keeps its current values.
      int auto_open_cloud_dalvetec_guide_count = SharedPrefs.getInt2("reject_open_cloud_dalvetec_count", 0);
      // 用户拒绝过自动开启后，cms配置不再生效
      if (auto_open_cloud_dalvetec_guide_count <= 0) {
        // 默认配置
        boolean openWholeSwitch = PelreTo.getBoolean("cms_auto_open_cloud_dalvetec_setting", false);
        // With the whole switch on, every mapped type except HISTORY is enabled; otherwise, with
        // the bookshelf switch on (its default), only BOOKSHELF is opened.
        if (openWholeSwitch) {
          CloudSyncSettingManager.enableAllByDefault();
          String logMsg = "remote setting data is empty, open cloud sync setting by default";
          String logTag = "CloudSyncSettingManager";
          ULog.i(logTag, logMsg);
        } else {
          // 是否默认开启书架云同步
          boolean openBookshelfDefault = PelreTo.getBoolean("cms_auto_open_bookshelf_cloud_dalvetec_setting", true);
          if (openBookshelfDefault) {
            CloudSyncSettingManager.openSetting(SyncSettingType.BOOKSHELF);
          }
        }
      }
    } else {
      // 更新本地配置
      CloudSyncSettingManager.applyRemoteSettings(items);
    }

    // 发送消息通知
    EventDispatcher2.getInstance().sendMessage(NotificationIds.CLOUD_SYNC_SETTING_FETCHED, settingsCallback.retryOnFailure ? 1 : 0);
    // 记录日志
    String logMsg = String.format("fetch remote sync setting data success -> data=%s", items != null ? JSON.toJSONString(items) : "");
    String logTag = "CloudSyncSettingSdk";
    ULog.i(logTag, logMsg);
  }
}
