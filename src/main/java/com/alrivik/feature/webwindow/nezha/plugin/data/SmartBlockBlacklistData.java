/*
 * CMS item with three URL lists read from the JSON keys ad, quick_read and intercept_scheme. Every
 * entry in all three lists is the same bean, wrapping a single url string.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS配置：智能拦截黑名单
 */

@Keep
public class SmartBlockBlacklistData extends BaseCMSBizData {
  @JSONField(name = "ad")
  public List<SmartBlockBlacklistBean> ad;

  @JSONField(name = "quick_read")
  public List<SmartBlockBlacklistBean> quickRead;

  @JSONField(name = "intercept_scheme")
  public List<SmartBlockBlacklistBean> interceptScheme;

  @Keep
  public static class SmartBlockBlacklistBean {
    @JSONField(name = "url")
    public String url;
  }
}
