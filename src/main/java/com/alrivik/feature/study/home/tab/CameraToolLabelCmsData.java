/*
 * Maps a CMS payload, read with fastjson, onto a list of camera tool labels, each with display
 * text and an id.
 */
package com.alrivik.feature.study.home.tab;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CameraToolLabelCmsData extends BaseCMSBizData {
  @JSONField(name = "config")
  public List<CameraToolLabelCmsItem> config;

  @Keep
  public static class CameraToolLabelCmsItem {
    @JSONField(name = "label")
    public String label;
    @JSONField(name = "labelId")
    public String labelId;

    public String getLabel() {
      return label;
    }

    public String getLabelId() {
      return labelId;
    }

    /**
     * Both setters return the item so calls can be chained.
     */
    public CameraToolLabelCmsItem setLabel(String label) {
      this.label = label;
      return this;
    }

    public CameraToolLabelCmsItem setLabelId(String labelId) {
      this.labelId = labelId;
      return this;
    }
  }
}
