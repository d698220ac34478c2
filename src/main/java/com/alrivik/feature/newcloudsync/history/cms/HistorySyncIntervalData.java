/*
 * CMS record for history sync timing that fastjson fills with a cold-boot interval, a change count
 * and a change time interval; missing fields stay 0.
 */
package com.alrivik.feature.newcloudsync.history.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HistorySyncIntervalData extends BaseCMSBizData {
  @JSONField(name = "cold_boot_time_interval")
  public int coldBootTimeInterval;

  @JSONField(name = "history_change_count")
  public int historyChangeCount;

  @JSONField(name = "history_change_time_interval")
  public int historyChangeTimeInterval;
}
