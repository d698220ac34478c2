/*
 * CMS item holding a domain list, a warning type and a warning count, all as raw strings, so any
 * splitting or number parsing falls to the reader.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS配置：防诈页面内容配置
 */

@Keep
public class ScamConfigCmsData extends BaseCMSBizData {
  @JSONField(name = "domain_list")
  public String domainList;

  @JSONField(name = "warn_type")
  public String warnType;

  @JSONField(name = "warn_count")
  public String warnCount;
}
