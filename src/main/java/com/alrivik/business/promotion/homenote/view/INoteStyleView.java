/*
 * Contract for a note renderer that binds CMS data, hides itself, reacts to theme changes and
 * reports its pixel size, with NOTE_STYLE giving the dp size of each style.
 */
package com.alrivik.business.promotion.homenote.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;

import app.context2.Logger2;

/**
 * 笔记展示view接口
 */
public interface INoteStyleView {

  enum NOTE_STYLE {

    SMALL(0, 60, 60),

    BIG(1, 140, 60),
    ;

    public int dp_width;

    public int dp_height;

    public int index;

    NOTE_STYLE(int index, int w, int h) {
      this.dp_width = w;
      this.dp_height = h;
      this.index = index;
    }

    public static NOTE_STYLE of(String dataStr) {
      try {
        int styleIndex = Integer.valueOf(dataStr);
        // Out-of-range numbers are clamped by array position: "5" gives BIG and "-3" gives SMALL;
        // unparsable or null input falls through to SMALL.
        styleIndex = Math.min(NOTE_STYLE.values().length - 1, Math.max(0, styleIndex));
        return NOTE_STYLE.values()[styleIndex];
      } catch (Exception e) {
        Logger2.logException("", e);
      }
      return SMALL;
    }
  }


  interface ContainShowListener {

  }

  void bindData(CMSMultiData<HomeNoteData> data);

  void hide();

  void onThemeChange();

  void setContainShowListener(ContainShowListener listener);

  /**
   * @return true: 如果view显示出来（资源已加载）
   */
  boolean isShowingResource();

  @NonNull
  View getView();

  int getWidth();

  int getHeight();
}
