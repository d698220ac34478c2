/*
 * One CMS note entry mapped from JSON by the annotated names, plus a local AdditionInfo holding
 * the recorded click count.
 */
package com.alrivik.business.promotion.homenote.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 笔记数据
 */
public class HomeNoteData extends BaseCMSBizData {

  /**
   * 来源类型
   */
  @JSONField(name = "source_type")
  public String source_type;

  /**
   * 点击次数
   */
  @JSONField(name = "click_times")
  public int click_times;


  /**
   * 日间图片
   */
  @JSONField(name = "img")
  public String img;

  /**
   * 夜间图片
   */
  @JSONField(name = "img_night")
  public String img_night;

  @JSONField(name = "lottie")
  public String lottie;

  @JSONField(name = "style_type")
  public String style_type;

  @JSONField(name = "deeplink")
  public String deeplink;


  /**
   * Not bound to a JSON name; HomeNoteModel creates it on the first counted click and saves it
   * through CmsAdditionalStore.
   */
  public AdditionInfo mAdditionInfo;

  /**
   * cms 额外信息
   * 本地记录: 已点击次数
   */
  public static class AdditionInfo {

    @JSONField(name = "has_click")
    public int has_click = 0;

  }
}
