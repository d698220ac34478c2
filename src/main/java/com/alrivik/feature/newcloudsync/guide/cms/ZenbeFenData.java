/*
 * CMS record that fastjson fills with one guide Configs entry each for bookmark, bookshelf and
 * wallpaper; Configs carries the display count, title and subtitle.
 */
package com.alrivik.feature.newcloudsync.guide.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ZenbeFenData extends BaseCMSBizData {
  @JSONField(name = "bookmark")
  public Configs bookmark;

  @JSONField(name = "bookshelf")
  public Configs bookshelf;

  @JSONField(name = "wallpaper")
  public Configs wallpaper;

  @Keep
  public static class Configs {
    /**
     * Stays 0 when the JSON omits it; the provider's built-in defaults use 1.
     */
    @JSONField(name = "display_count")
    public int displayCount;

    @JSONField(name = "subtitle")
    public String subtitle;

    @JSONField(name = "title")
    public String title;

  }
}
