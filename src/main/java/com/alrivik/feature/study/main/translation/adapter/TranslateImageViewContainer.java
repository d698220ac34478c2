/*
 * Page view for one translated image: a zoomable image view, an overlay whose top bar is placed
 * over the image's on-screen bounds, a loading view and a lost-picture icon. setImageBitmap loads
 * a path and, once the image is ready, maps its bounds through the display matrix and passes that
 * rectangle to the inner ControlContainer, which measures and places the top bar's layer to match.
 * resetState returns the view to blank for reuse and gives it a new uuid. Most visibility changes
 * for the loader and error icon go through ThreadManager.runOnUiThread.
 */
package com.alrivik.feature.study.main.translation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.view.AssetPreviewTopBar;
import com.alrivik.feature.study.edit.imgpreview.DynamicPreviewRectContainer;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import java.util.UUID;

public class TranslateImageViewContainer extends FrameLayout {
    private final AssetPreviewTopBar topBar;
    @NonNull
    private final SubsamplingScaleImageView imageView;
    /**
     * Full-size overlay holding the rect layer that carries the top bar over the displayed image.
     */
    private final ControlContainer controlContainer;
    /**
     * Read through getUuid and replaced on every resetState, so a value read before a reset no
     * longer matches after it.
     */
    private String uuid;
    private final CameraLoadingView loadingView;
    private final ImageView errorView;

    /**
     * Positions its single rect layer from the image's on-screen rectangle; until setDisplayRect
     * is called it lays out like a plain FrameLayout.
     */
    private class ControlContainer extends FrameLayout {
        private final FrameLayout rectLayer;
        /**
         * Lower bound in pixels for the rect layer's width, 162dp, applied even when the image is
         * drawn narrower.
         */
        private final int minWidth;
        private RectF rect;

        public ControlContainer(@NonNull Context context) {
            super(context);
            minWidth = DimenUtil.dpToPx(162.0F);
            rectLayer = new DynamicPreviewRectContainer(context);
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
            addView(rectLayer, layoutParams2);
        }

        /**
         * Stores the image's on-screen bounds and asks for a new layout so onMeasure and onLayout
         * use them.
         */
        public void setDisplayRect(RectF rect) {
            this.rect = rect;
            controlContainer.requestLayout();
        }

        public FrameLayout getDynamicRectLayer() {
            return rectLayer;
        }

        /**
         * The layer's top matches the image top, and its left is the smaller of the centered
         * position and the image's left edge; e.g. view width 1080, layer width 600, image left
         * 180 gives left 180, while image left 400 with a layer of 486 gives min(297, 400) = 297.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (rect == null) {
                return;
            }
            int topInView = (int) rect.top;
            int leftInView = (getMeasuredWidth() - rectLayer.getMeasuredWidth()) / 2;
            leftInView = (int) Math.min(leftInView, rect.left);
            rectLayer.layout(
                    leftInView,
                    topInView,
                    leftInView + rectLayer.getMeasuredWidth(),
                    topInView + rectLayer.getMeasuredHeight()
            );
        }

        /**
         * After the normal pass the layer is measured again at exactly the image width, or
         * minWidth if larger, keeping the parent's height spec.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (rect == null) {
                return;
            }
            int width = (int) Math.max(rect.width(), minWidth);
            rectLayer.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    heightMeasureSpec
            );
        }
    }

    public TranslateImageViewContainer(@NonNull Context context) {
        super(context);
        setClipChildren(true);
        setClipToPadding(true);
        imageView = new SubsamplingScaleImageView(context);
        final LayoutParams imageLayoutParams = new LayoutParams(-1, -1);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageView.setMinimumScaleType(6);
        addView(imageView, imageLayoutParams);

        controlContainer = new ControlContainer(context);
        // Children are added in drawing order: image, overlay with top bar, loading view, then the
        // error icon on top.
        addView(controlContainer, new LinearLayout.LayoutParams(-1, -1));
        topBar = new AssetPreviewTopBar(context);
        topBar.setVisibility(View.GONE);
        // The delete button stays hidden; the top bar itself stays gone until an image reports
        // ready.
        topBar.deleteButton.setVisibility(View.GONE);
        final LayoutParams topBarLayoutParams = new LayoutParams(-1, -2);
        final int padding = DimenUtil.dpToPx(14.0F);
        topBarLayoutParams.topMargin = padding;
        topBarLayoutParams.leftMargin = padding;
        topBarLayoutParams.rightMargin = padding;
        topBarLayoutParams.gravity = Gravity.TOP;
        controlContainer.getDynamicRectLayer().addView(topBar, topBarLayoutParams);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        loadingView = new CameraLoadingView(context, 2);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        // Starts invisible; showLoading shows it and hideLoading hides it.
        loadingView.setVisibility(View.INVISIBLE);
        addView(loadingView, layoutParams);

        errorView = new ImageView(context);
        errorView.setImageResource(R.drawable.ic_pic_lost);
        errorView.setVisibility(View.GONE);
        final FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER;
        addView(errorView, layoutParams3);

        uuid = UUID.randomUUID().toString();
    }

    /**
     * Static entry to the private showLoadingInternal; unlike hideLoading it calls the loader
     * directly rather than through runOnUiThread.
     */
    public static void showLoading(TranslateImageViewContainer container) {
        container.showLoadingInternal();
    }

    /**
     * Scroll queries are answered by the zoomable image view, so the container can scroll exactly
     * when the image can.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return imageView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return imageView.canScrollVertically(direction);
    }

    public void setEnableCheckReady(boolean enable) {
        imageView.setEnableCheckReady(enable);
    }

    /**
     * A null or empty path returns without touching the current image.
     */
    public void setImageBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            ImageSource source = ImageSource.fromPath(path);
            imageView.setImage(source);
            imageView.setImageReadyListener((width, height) -> {
                // For example, a 1000x500 image drawn at half scale and centered in a 1080-wide
                // view maps to a rectangle starting at left 290 with width 500.
                if (imageView.isReady()) {
                    // map the image bounds into view coordinates to place the top bar
                    Matrix m = new Matrix();
                    imageView.copyDisplayMatrix(m);
                    RectF rect = new RectF(0, 0, width, height);
                    m.mapRect(rect);
                    topBar.setVisibility(View.VISIBLE);
                    controlContainer.setDisplayRect(rect);
                }
            });

        });
    }

    public void hideLoading() {
        ThreadManager.runOnUiThread(loadingView::hide);
    }

    @NonNull
    public SubsamplingScaleImageView getActualView() {
        return imageView;
    }

    public AssetPreviewTopBar getTopBar() {
        return topBar;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Clears the view for reuse: a new uuid, a hidden top bar and error icon, the image view reset
     * and loading hidden; the loader and error icon change through runOnUiThread, the top bar and
     * image directly.
     */
    public void resetState() {
        uuid = UUID.randomUUID().toString();
        topBar.setVisibility(View.GONE);
        imageView.reset(true);
        hideLoading();
        ThreadManager.runOnUiThread(() -> errorView.setVisibility(View.GONE));
    }

    /**
     * Click listeners are set on the inner image view rather than on this container.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        imageView.setOnClickListener(l);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Hides the top bar and shows the lost-picture icon in its place.
     */
    private void showErrorInternal() {
        topBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoadingInternal() {
        loadingView.show();
    }
}
