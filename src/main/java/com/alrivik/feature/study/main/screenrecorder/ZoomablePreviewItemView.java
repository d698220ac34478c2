/*
 * Preview tile whose image is a PinchImageView, with this view registered as its zoom listener.
 * The crop, delete and replace controls start hidden. The first onDrawByMatrix measures the
 * displayed image size, offsets the delete and crop controls by the image's inset inside the view
 * and shows them, and the zoom callbacks then hide or reshow them. Images are decoded from a file
 * path with rotation applied before being set as a bitmap.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.sysinfo.DimenUtil;

public class ZoomablePreviewItemView extends BaseScreenPreviewItemView implements PinchImageView.ZoomListener {

    /**
     * Set by the first onDrawByMatrix that has a drawable, so control placement runs once per view
     * and later pinch scaling does not move the controls.
     */
    private boolean layoutApplied = false;

    public ZoomablePreviewItemView(@NonNull Context context) {
        super(context);
        cropButton.setVisibility(GONE);
        deleteContainer.setVisibility(GONE);
        replaceButton.setVisibility(GONE);
    }

    @Override
    protected int getIconBtnMargin() {
        return DimenUtil.dp(20f);
    }

    @Override
    protected FrameLayout.LayoutParams getItemLayoutParam() {
        // The image fills the tile except for 20dp at the top and 30dp at the bottom, centred.
        FrameLayout.LayoutParams previewLayoutParam = new FrameLayout.LayoutParams(-1, -1);
        previewLayoutParam.topMargin = DimenUtil.dp(20f);
        previewLayoutParam.bottomMargin = DimenUtil.dp(30f);
        previewLayoutParam.gravity = Gravity.CENTER;
        return previewLayoutParam;
    }

    @Override
    protected void initChildViews() {
    }

    @Override
    protected ImageView createPreviewImage(Context context) {
        PinchImageView imageView = new PinchImageView(context);
        imageView.setZoomListener(this);
        return imageView;
    }

    @Override
    protected void loadPreviewImage(String imagePath) {
        // Decoding happens synchronously on the calling thread, passing 4_000 as decodeRotated's
        // second argument.
        Bitmap bitmap = ProImageUtils.decodeRotated(imagePath, 4_000);
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDrawByMatrix() {
        // With no drawable there is no image size to measure, so nothing is placed and
        // layoutApplied stays false, which lets a later call try again.
        if (previewImage == null || previewImage.getDrawable() == null) {
            return;
        }
        Matrix m = previewImage.getImageMatrix();
        final float[] values = new float[9];
        // Copies out the 3x3 image matrix; MSCALE_X and MSCALE_Y give the drawable's current
        // on-screen scale.
        m.getValues(values);
        final float scaleX = values[Matrix.MSCALE_X];
        final float scaleY = values[Matrix.MSCALE_Y];
        if (!layoutApplied) {
            layoutApplied = true;
            // Placement is posted so it runs once the view has measured sizes; the scale values
            // are captured now, before it runs.
            post(() -> {
                Drawable dr = previewImage.getDrawable();
                int intrinsicWidth = dr.getIntrinsicWidth();
                int intrinsicHeight = dr.getIntrinsicHeight();

                // Example: a 1000x2000 drawable at scale 0.5 shows as 500x1000, so in a 700x1200
                // view left = (700-500)/2 = 100 and top = (1200-1000)/2 = 100.
                final int width = Math.round(intrinsicWidth * scaleX);
                final int height = Math.round(intrinsicHeight * scaleY);
                final int w = getMeasuredWidth();
                final int h = getMeasuredHeight();
                final int top = (h - height) / 2;
                final int left = (w - width) / 2;

                FrameLayout.LayoutParams deleteButtonLP = (FrameLayout.LayoutParams) deleteContainer.getLayoutParams();
                FrameLayout.LayoutParams updateButtonLP = (FrameLayout.LayoutParams) cropButton.getLayoutParams();
                // Margins change only when the image is narrower or shorter than the view;
                // otherwise the controls keep their existing margins.
                if (left > 0) {
                    deleteButtonLP.leftMargin = left;
                    updateButtonLP.rightMargin = left;
                }
                if (top > 0) {
                    deleteButtonLP.topMargin = top;
                    updateButtonLP.topMargin = top;
                }
                deleteContainer.setLayoutParams(deleteButtonLP);
                cropButton.setLayoutParams(updateButtonLP);
                // Crop is shown only if its tag allows it, while delete is always made visible.
                showSelectIcon();
                deleteContainer.setVisibility(VISIBLE);
            });
        }
    }

    @Override
    public void showIconsAfterZoom() {
        showSelectIcon();
        deleteContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hideIcons() {
        cropButton.setVisibility(GONE);
        deleteContainer.setVisibility(GONE);
    }

    private void showSelectIcon() {
        // A missing tag or a true Boolean shows the crop button; false or any non-Boolean tag
        // leaves its visibility unchanged.
        if (cropButton.getTag() == null || (cropButton.getTag() instanceof Boolean && (Boolean) cropButton.getTag())) {
            cropButton.setVisibility(VISIBLE);
        }
    }
}
