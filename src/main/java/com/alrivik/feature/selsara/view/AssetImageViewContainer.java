/*
 * Stacks, in z-order, a tiled zoomable image view, a plain comparison ImageView, a control layer
 * that carries the top bar, a loading view, a lost-picture icon and a paint-loading view inside
 * one FrameLayout. setImageBitmap loads a file into the zoomable view. Once that view is ready, it
 * maps the image bounds through the view's transform, so the control layer and the paint-loading
 * view line up with the drawn image. loadOriginImage fetches an original path, decodes the part of
 * it now visible on a worker thread, and swaps it into the comparison view on the UI thread.
 * showLoading and hideLoading drive the loading flag and the loading view together.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.selsara.SelsaRaStats;
import app.context2.Logger2;
import app.image2.ImageUtils2;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.model.AssetEditModel;
import com.alrivik.feature.study.edit.imgpreview.DynamicPreviewRectContainer;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintLoadingView;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.IOException;

public class AssetImageViewContainer extends FrameLayout {
    @NonNull
    private final SubsamplingScaleImageView subsampleView;
    private final ControlContainer controlContainer;
    private final AssetPreviewTopBar topBar;
    private final StatefulPageImageView.LoadingView loadingView;
    private final ImageView compareImageView;
    private AIToolsPaintLoadingView paintLoadingView;
    /**
     * Set on the UI thread once an original path is found; the decoded comparison bitmap is shown
     * only while this is still true.
     */
    private boolean hasOriginImage;
    /**
     * True once the comparison view has replaced the zoomable view; while it is true,
     * loadOriginImage decodes nothing.
     */
    private boolean compareShowing;
    /**
     * Tracks the loading view as last set through showLoading or hideLoading, and is read by
     * isShowingLoading.
     */
    private boolean loading = false;

    /**
     * Full-size overlay whose child rect layer is sized and placed to follow contentRect, the
     * on-screen bounds of the displayed image.
     */
    private class ControlContainer extends FrameLayout {
        private final FrameLayout rectLayer;
        private RectF contentRect;
        /**
         * Used in onMeasure as a lower bound on the rect layer's width.
         */
        private final int maxWidth = DimenUtil.dpToPx(162.0F);

        public ControlContainer(@NonNull Context context) {
            super(context);
            rectLayer = new DynamicPreviewRectContainer(context);
            addView(rectLayer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * A non-null rect makes the next measure and layout pass resize and move the rect layer;
         * while it is null, the layer stays where the default FrameLayout pass puts it.
         */
        public void setContentRect(RectF contentRect) {
            this.contentRect = contentRect;
            controlContainer.requestLayout();
        }

        public FrameLayout getDynamicRectLayer() {
            return rectLayer;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (contentRect != null) {
                int t = (int) contentRect.top;
                // Takes the smaller of the centered offset and the image's left edge. Example: in
                // a 1080px container, a 486px layer over an image whose left edge is 440 gets
                // min(297, 440) = 297, so it is centered. A layer 880 wide over an image whose
                // left edge is 100 gets min(100, 100) = 100.
                int l = (int) Math.min((getMeasuredWidth() - rectLayer.getMeasuredWidth()) / 2, contentRect.left);
                rectLayer.layout(l, t, l + rectLayer.getMeasuredWidth(), t + rectLayer.getMeasuredHeight());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (contentRect != null) {
                // Exact width is the larger of the image's on-screen width and maxWidth, so the
                // layer is never narrower than 162dp even when the image is; the height keeps the
                // parent's spec.
                int newWidth = (int) Math.max(contentRect.width(), maxWidth);
                rectLayer.measure(View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Child order sets drawing order: later views draw over the zoomable and comparison images.
     */
    public AssetImageViewContainer(@NonNull Context context) {
        super(context);
        setClipChildren(true);
        setClipToPadding(true);
        {
            subsampleView = new SubsamplingScaleImageView(context);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            subsampleView.setMinimumScaleType(6);
            addView(subsampleView, layoutParams);
        }
        {
            compareImageView = new ImageView(context);
            compareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            addView(compareImageView, layoutParams);
        }
        {
            controlContainer = new ControlContainer(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            addView(controlContainer, layoutParams);
        }
        {
            topBar = new AssetPreviewTopBar(context);
            topBar.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = DimenUtil.dpToPx(14.0F);
            layoutParams.leftMargin = DimenUtil.dpToPx(14.0F);
            layoutParams.rightMargin = DimenUtil.dpToPx(14.0F);
            layoutParams.gravity = Gravity.TOP;
            // The top bar goes into the rect layer, not this container, so it moves with the
            // displayed image bounds; it stays GONE until setImageBitmap's ready listener shows
            // it.
            controlContainer.getDynamicRectLayer().addView(topBar, layoutParams);
        }
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            loadingView = new StatefulPageImageView.LoadingView(context);
            loadingView.setVisibility(View.INVISIBLE);
            addView(loadingView, layoutParams);
        }
        {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.ic_pic_lost);
            view.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.CENTER;
            addView(view, layoutParams);
        }
        {
            paintLoadingView = new AIToolsPaintLoadingView(context);
            paintLoadingView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            addView(paintLoadingView, layoutParams);
        }
    }

    public AssetEditModel getBindingModel() {
        return null;
    }

    /**
     * Keeps the loading flag and the loading view in step; the same holds for hideLoading below.
     */
    public static void showLoading(AssetImageViewContainer container) {
        container.loading = true;
        container.loadingView.show();
    }

    public static void hideLoading(AssetImageViewContainer container) {
        container.loading = false;
        container.loadingView.hide();
    }

    /**
     * Calls fetchInitImagePathSync on the calling thread and blocks it; all view work that follows
     * is posted to the UI thread.
     */
    private static void loadOriginImage(AssetEditModel model, AssetImageViewContainer container, long showTime) {
        String originImagePath = model.fetchInitImagePathSync();
        container.post(() -> {
            // The tag identifies the model the container is bound to. If the container was rebound
            // while the path was fetched, the result is dropped, and hideLoading below is skipped
            // too.
            if (container.getTag() != model.getId()) {
                return;
            }
            if (!TextUtils.isEmpty(originImagePath)) {
                container.hasOriginImage = true;
                if (!container.compareShowing) {
                    SubsamplingScaleImageView subsamplingScaleImageView = container.subsampleView;
                    // Source sizes and the visible rect are read only after the zoomable view
                    // reports it is ready.
                    if (subsamplingScaleImageView.isReady()) {
                        int sWidth = subsamplingScaleImageView.getSWidth();
                        int sHeight = subsamplingScaleImageView.getSHeight();
                        int dWidth = subsamplingScaleImageView.getWidth();
                        Rect vRect = new Rect();
                        subsamplingScaleImageView.getVisibleRect(vRect);
                        RectF r = new RectF();
                        if (vRect.width() != 0 && vRect.height() != 0) {
                            // Turns the visible source rectangle into 0..1 fractions, so it can be
                            // applied to a file of another pixel size. Example: in a 2000x1000
                            // source, a visible area of 500,0 to 1500,1000 gives 0.25, 0, 0.75, 1.
                            r.set(vRect.left / (float) sWidth, vRect.top / (float) sHeight, vRect.right / (float) sWidth, vRect.bottom / (float) sHeight);
                            if (!TextUtils.isEmpty(originImagePath)) {
                                // When the file carries an EXIF rotation, the fractions are passed
                                // through rotateRectF with that angle before they are applied to
                                // the raw file pixels.
                                int degree = ImageUtils2.getExifRotation(originImagePath);
                                RectF rotatedRect;
                                if (degree != 0) {
                                    rotatedRect = ImageUtils2.rotateRectF(r, degree);
                                } else {
                                    rotatedRect = r;
                                }
                                ThreadManager.execute(() -> {
                                    try {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A bounds-only decode reads the file's pixel size without
                                        // allocating a bitmap.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(originImagePath, options);
                                        if (options.outWidth == 0 || options.outHeight == 0) {
                                            return;
                                        }
                                        Rect targetRect = new Rect();
                                        {
                                            // Scales fractions to pixels, rounding outward with
                                            // floor and ceil and clamping to the file. Example:
                                            // for a 4000-wide file, 0.25 to 0.75 gives left 1000
                                            // and right 3000.
                                            int left = (int) Math.max(0, Math.floor(rotatedRect.left * options.outWidth));
                                            int top = (int) Math.max(0, Math.floor(rotatedRect.top * options.outHeight));
                                            int right = (int) Math.min(options.outWidth, Math.ceil(rotatedRect.right * options.outWidth));
                                            int bottom = (int) Math.min(options.outHeight, Math.ceil(rotatedRect.bottom * options.outHeight));
                                            targetRect.set(left, top, right, bottom);
                                        }
                                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(originImagePath, false);
                                        options.inJustDecodeBounds = false;
                                        // Integer ratio of region width to view width. A 2000px
                                        // region in a 1080px view gives 1, which is full
                                        // resolution. A 4000px region gives 3, which the platform
                                        // rounds down to a power of two, so 2; values below 1 act
                                        // as 1.
                                        options.inSampleSize = targetRect.width() / dWidth;
                                        Bitmap originBitmap = decoder.decodeRegion(new Rect(targetRect), options);
                                        decoder.recycle();
                                        // Applies the same EXIF rotation to the decoded region,
                                        // matching the angle used on the rectangle above.
                                        if (degree != 0) {
                                            originBitmap = ImageUtils2.rotateBitmap(originBitmap, degree);
                                        }
                                        final Bitmap finalOriginBitmap = originBitmap;
                                        container.post(() -> {
                                            // hasOriginImage and the tag are rechecked on the UI
                                            // thread. If either fails, the decoded bitmap is
                                            // recycled instead of shown.
                                            if (container.hasOriginImage && container.getTag() == model.getId()) {
                                                // Setting compareShowing stops later calls from
                                                // decoding again, and the zoomable view is hidden
                                                // behind the comparison bitmap.
                                                container.compareShowing = true;
                                                container.subsampleView.setVisibility(INVISIBLE);
                                                ImageView imageView = container.compareImageView;
                                                imageView.setImageBitmap(finalOriginBitmap);
                                                container.subsampleView.setVisibility(INVISIBLE);
                                                // When the zoomable view's horizontal offset is
                                                // positive, both sides are padded by it, so the
                                                // FIT_CENTER bitmap is fitted into the same band.
                                                // Otherwise any padding from an earlier display is
                                                // cleared.
                                                if (subsamplingScaleImageView.getTranslateX() > 0) {
                                                    imageView.setPadding(subsamplingScaleImageView.getTranslateX(), 0, subsamplingScaleImageView.getTranslateX(), 0);
                                                } else {
                                                    imageView.setPadding(0, 0, 0, 0);
                                                }
                                                imageView.setVisibility(View.VISIBLE);
                                            } else if (finalOriginBitmap != null) {
                                                finalOriginBitmap.recycle();
                                            }
                                        });
                                    } catch (IOException e) {
                                        Logger2.logError();
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Runs on every path past the tag check, including when no decode starts, and is
            // queued before the worker's decode result arrives.
            ThreadManager.runOnUiThread(() -> hideLoading(container));
        });
        // Runs on the calling thread right after the post, so the logged time covers the path
        // fetch but not the decode or the display.
        SelsaRaStats.logImageShowCost(System.currentTimeMillis() - showTime);
    }

    /**
     * Scroll checks go to the zoomable view, so a scrolling parent sees a drag as consumed while
     * the image can still pan that way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return subsampleView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return subsampleView.canScrollVertically(direction);
    }

    @NonNull
    public SubsamplingScaleImageView getActualView() {
        return subsampleView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Pads only left and right; top and bottom are always set to zero.
     */
    public void setActualViewPadding(int leftRightPadding) {
        subsampleView.setPadding(leftRightPadding, 0, leftRightPadding, 0);
    }

    public void setEnableCheckReady(boolean enable) {
        subsampleView.setEnableCheckReady(enable);
    }

    /**
     * Ignores empty paths. Otherwise it sets the image on the UI thread and installs a new ready
     * listener on each call.
     */
    public void setImageBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            ImageSource imageSource = ImageSource.fromFile(path);
            subsampleView.setImage(imageSource);
            subsampleView.setImageReadyListener(((bitmapWidth, bitmapHeight) -> {
                if (subsampleView.isReady()) {
                    Matrix matrix = new Matrix();
                    subsampleView.getTransformMatrix(matrix);
                    // Maps the image's own bounds through the view transform to get where it is
                    // drawn. Example: a 1000x500 image scaled 1.08 and offset by 0,270 maps to
                    // 0,270 to 1080,810.
                    RectF rect1 = new RectF(0f, 0f, bitmapWidth, bitmapHeight);
                    matrix.mapRect(rect1);
                    topBar.setVisibility(View.VISIBLE);
                    controlContainer.setContentRect(rect1);
                    {
                        int width = (int) rect1.width();
                        int height = (int) rect1.height();
                        // A zero-size rect leaves the paint-loading view at its previous size.
                        if (width != 0 && height != 0) {
                            // Sizes the paint-loading view to the drawn image, with 30dp top and
                            // bottom margins, and keeps it centered by its gravity.
                            FrameLayout.LayoutParams layoutParams = (LayoutParams) paintLoadingView.getLayoutParams();
                            layoutParams.width = width;
                            layoutParams.height = height;
                            layoutParams.topMargin = DimenUtil.dpToPx(30.0F);
                            layoutParams.bottomMargin = DimenUtil.dpToPx(30.0F);
                            paintLoadingView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }));
        });
    }

    public AssetPreviewTopBar getTopBar() {
        return topBar;
    }

    public boolean isShowingLoading() {
        return loading;
    }

}
