/*
 * CMS record for form-data sync that fastjson fills from the change_count and change_time_interval
 * fields; any field missing from the JSON stays 0.
 */
package com.alrivik.feature.newcloudsync.formdata.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class FormDataSyncCmsData extends BaseCMSBizData {
  @JSONField(name = "change_count")
  public int changeCount;

  @JSONField(name = "change_time_interval")
  public int changeTimeInterval;
}
