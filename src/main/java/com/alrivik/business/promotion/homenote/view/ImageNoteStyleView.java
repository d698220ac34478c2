/*
 * Renders a note as one bitmap decoded from the CMS save directory, picking the day or night image
 * by the current theme. bindData decodes at a size scaled to the note style and notifies the
 * presenter when the image shows. On invalid data, a missing file or a failed decode it hides the
 * ImageView instead. onThemeChange rebinds the same data so the other image is loaded.
 */
package com.alrivik.business.promotion.homenote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.HomeNoteModel;
import com.alrivik.business.promotion.homenote.HomeNotePresenter;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;
import app.sysinfo.DimenUtil;

public class ImageNoteStyleView implements INoteStyleView {

  private Context context;

  private ImageView imageView;

  private CMSMultiData<HomeNoteData> data;

  /**
   * Style from the last valid bind; null until then, so getWidth and getHeight return 0.
   */
  private NOTE_STYLE size;

  private ContainShowListener listener;

  public ImageNoteStyleView(@NonNull Context context) {
    this.context = context;
    imageView = new ImageView(context);
  }

  @Override
  public void bindData(CMSMultiData<HomeNoteData> data) {
    if (!HomeNoteModel.isDataValid(data)) {
      // Clearing data keeps a later onThemeChange from rebinding stale content.
      this.data = null;
      hide();
      return;
    }
    this.data = data;
    String path = null;
    HomeNoteData noteData = data.getBizDataList().get(0);
    if (noteData == null) {
      hide();
      return;
    }
    size = NOTE_STYLE.of(noteData.style_type);

    String img = ResourceUtil.isNightMode() ? noteData.img_night : noteData.img;
    // The image name is resolved against the data's save path; save path d and img a.png give
    // d/a.png.
    path = data.getTorleNiaSavePath() + "/" + img;
    Bitmap drawable = null;
    NOTE_STYLE styleIndex = size;
    try {
      if (FileUtils3.isExistingPath(path)) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass reads only the bounds, so inSampleSize can be chosen for the style's
        // pixel size before the real decode, limiting memory for large images.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        op.inSampleSize = ImageUtils2.calculateInSampleSize(op, DimenUtil.dpToPx(styleIndex.dp_width),
            DimenUtil.dpToPx(styleIndex.dp_height));
        op.inJustDecodeBounds = false;
        drawable = BitmapFactory.decodeFile(path, op);
      }
    } catch (Exception e) {
      Logger2.logException("", e);
    }
    if (drawable != null) {
      imageView.setVisibility(View.VISIBLE);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setImageBitmap(drawable);
      // The presenter is notified only after the bitmap is set, so its isShowingResource check
      // passes.
      if (listener != null) {
        ((HomeNotePresenter) listener).onNoteShown();
      }
    } else {
      hide();
    }
  }

  @Override
  public void hide() {
    imageView.setVisibility(View.GONE);
  }

  @Override
  public void onThemeChange() {
    bindData(data);
  }

  @Override
  public void setContainShowListener(ContainShowListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isShowingResource() {
    return imageView.getVisibility() == View.VISIBLE
        && imageView.getDrawable() != null;
  }

  @NonNull
  @Override
  public View getView() {
    return imageView;
  }

  @Override
  public int getWidth() {
    int size = 0;
    if (this.size != null) {
      size = DimenUtil.dpToPx(this.size.dp_width);
    }
    return size;
  }

  @Override
  public int getHeight() {
    int size = 0;
    if (this.size != null) {
      size = DimenUtil.dpToPx(this.size.dp_height);
    }
    return size;
  }
}
