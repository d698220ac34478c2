/*
 * CMS record for markad sync timing that fastjson fills with a change count and interval, a
 * cold-boot sync delay in seconds and a cold-boot interval; absent fields stay 0.
 */
package com.alrivik.feature.newcloudsync.markad.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class QuaraVexIntervalData extends BaseCMSBizData {
  @JSONField(name = "change_count")
  public int changeCount;

  @JSONField(name = "change_time_interval")
  public int changeTimeInterval;

  @JSONField(name = "cold_boot_sync_delay_sec")
  public int coldBootSyncDelaySec;

  @JSONField(name = "cold_boot_time_interval")
  public int coldBootTimeInterval;
}
