/*
 * Container that picks a style view by the note's source_type, hosts it as its only child and
 * sizes itself to that view's style. setData forwards to updateNote, which reuses the current
 * style view when the type matches and rebinds it with the new data. It also installs a click
 * handler that hands the current data to the presenter. Unknown types or invalid data make any
 * existing style view bind null and hide.
 */
package com.alrivik.business.promotion.homenote.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.HomeNoteModel;
import com.alrivik.business.promotion.homenote.HomeNotePresenter;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;

import app.context2.Logger2;
import promotion.homenote.HomeNoteView;
import promotion.homenote.INotePresenter;

/**
 * 笔记容器
 */
public class NoteView extends FrameLayout implements HomeNoteView {

  /**
   * Kept so a style view created later gets the same listener.
   */
  private INoteStyleView.ContainShowListener listener;

  private INoteStyleView styleView;

  private CMSMultiData<HomeNoteData> data;

  private INotePresenter presenter;


  public NoteView(@NonNull Context context, @NonNull INotePresenter presenter) {
    super(context);
    this.presenter = presenter;
  }

  private void updateNote(CMSMultiData<HomeNoteData> data) {
    // The same reference means the note is already shown, so repeated pushes of one object do
    // nothing.
    if (this.data == data) {
      return;
    }
    if (!HomeNoteModel.isDataValid(data)) {
      if (styleView != null) {
        styleView.bindData(null);
        styleView.hide();
      }
      return;
    }
    HomeNoteData noteData = data.getBizDataList().get(0);
    if (TextUtils.equals(noteData.source_type, SOURCE_TYPE.LOTTIE_SOURCE)) {
      if (!(styleView instanceof LottieNoteStyleView)) {
        styleView = new LottieNoteStyleView(getContext());
      }
    } else if (TextUtils.equals(noteData.source_type, SOURCE_TYPE.IMAGE_SOURCE)) {
      if (!(styleView instanceof ImageNoteStyleView)) {
        styleView = new ImageNoteStyleView(getContext());
      }
    } else {
      // An unknown source_type turns into null data, so any existing style view binds null and
      // hides.
      data = null;
    }

    this.data = data;
    if (styleView != null) {
      styleView.setContainShowListener(listener);
      removeAllViews();
      // A reused style view may still have a parent; Android rejects adding a child that already
      // has one.
      if (styleView.getView().getParent() instanceof ViewGroup
      ) {
        ((ViewGroup) styleView.getView().getParent()).removeView(styleView.getView());
      }
      addView(styleView.getView());
      styleView.bindData(data);
      // The handler reads this.data when clicked, not the data in hand at bind time.
      styleView.getView().setOnClickListener(v -> {
        ((HomeNotePresenter) presenter).onNoteClicked(this.data);
      });
    }


  }

  public void onThemeChanged() {
    if (styleView != null) {
      styleView.onThemeChange();
    }
  }


  @Override
  public CMSMultiData<HomeNoteData> getData() {
    return data;
  }

  @Override
  public boolean isShowingResource() {
    if (styleView != null) {
      return styleView.isShowingResource();
    }
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Size comes from the style, not the parent's specs: no style view or no valid bind yet gives
    // 0 by 0, and BIG gives 140 by 60 dp in pixels.
    int w = 0;
    int h = 0;
    if (styleView != null) {
      w = styleView.getWidth();
      h = styleView.getHeight();
      styleView.getView().measure(
          MeasureSpec.makeMeasureSpec(w,
              MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(h,
              MeasureSpec.EXACTLY));
    }
    setMeasuredDimension(w, h);
  }

  @Override
  public void setContainShowListener(INoteStyleView.ContainShowListener listener) {
    this.listener = listener;
    if (styleView != null) {
      styleView.setContainShowListener(listener);
    }
  }

  /**
   * 去设置cms配置数据
   */
  @Override
  public void setData(CMSMultiData<HomeNoteData> data) {
    try {
      updateNote(data);
    } catch (Exception e) {
      Logger2.logException("", e);
    }
  }


  public @interface SOURCE_TYPE {

    String LOTTIE_SOURCE = "lottie";
    String IMAGE_SOURCE = "img";
  }
}
