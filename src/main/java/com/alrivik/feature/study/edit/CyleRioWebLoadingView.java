/*
 * Full-size loading overlay that shows a page bitmap and whitens everything outside the image
 * area. It sweeps a scan line over that area, and when there are more than three pages it shows a
 * caption counting finished page futures. The host calls setLoadingData to compute the scan
 * rectangle and start the caption, then onShow to set the bitmap and post the scan start.
 * onDismiss and destroy stop the animation and drop the bitmap. A one-element boolean array shared
 * with the future listeners lets a later setLoadingData or destroy silence an earlier run's
 * listeners.
 */
package com.alrivik.feature.study.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

public class CyleRioWebLoadingView extends FrameLayout implements WebLoadingView {

    private final ImageView imageView;
    private final MaskView maskView;
    private final ScanView scanView;

    private final TextView progressText;
    private WebLoadingState loadingData;
    /**
     * Cancel flag of the latest caption run; only index 0 is used, and setting it makes that run's
     * listeners return early. It is null until a run registers listeners.
     */
    private boolean[] progressCancel;

    /**
     * Children are added as image, mask, scan view, then caption, so each later one draws over the
     * earlier ones; the scan view stays gone until setLoadingData places it.
     */
    public CyleRioWebLoadingView(@NonNull Context context) {
        super(context);
        maskView = new MaskView(context);
        imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView,layoutParams);
        addView(maskView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scanView = new ScanView(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scanView.setVisibility(View.GONE);
        addView(scanView,layoutParams);

        progressText = new TextView(context);
        progressText.setTextSize(16);
        progressText.setTextColor(0xFF222222);
        progressText.setGravity(Gravity.CENTER);
        progressText.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        progressText.setText(null);
        progressText.setVisibility(GONE);
        addView(progressText, layoutParams);

    }

    /**
     * Besides what onDismiss does, clears the loading data so a later onShow restores no bitmap,
     * and cancels the caption listeners.
     */
    @Override
    public void destroy() {
        loadingData = null;
        if (progressCancel != null) {
            progressCancel[0] = true;
        }
        scanView.cancelAnimator();
        imageView.setImageBitmap(null);
    }

    @Override
    public void onDismiss() {
        scanView.cancelAnimator();
        imageView.setImageBitmap(null);
    }

    @Override
    public void onShow() {
        if (loadingData != null && loadingData.getBitmap() != null) {
            imageView.setImageBitmap(loadingData.getBitmap());
        }
        scanView.post(new CyleRioWebLoadingView$ScanView$StartScanRunnable(scanView));

    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The cast means any LoadingData other than WebLoadingState throws ClassCastException.
     */
    @Override
    public void setLoadingData(@NonNull LoadingData data) {
        if (progressCancel != null) {
            progressCancel[0] = true;
        }
        loadingData = (WebLoadingState) data;
        int[] location = new int[2];
        maskView.getLocationInWindow(location);
        // The listener's bounds are in window coordinates; subtracting the mask's window position
        // makes them local to the mask, which fills this view.
        Rect rect = new Rect(loadingData.getImageListener().bounds);
        rect.offset(-location[0],-location[1]);
        getLocationInWindow(location);
        RectF adjustedBounds =  new RectF();
        Matrix imageMatrix = loadingData.getImageListener().matrix;
        adjustedBounds.set(0,0,loadingData.getImageListener().imageWidth,loadingData.getImageListener().imageHeight);
        // Mapping the raw image size through the display matrix gives where the drawn image sits
        // inside those bounds; for example, a 1000x2000 image scaled by 0.5 and moved 40 px right
        // maps to (40,0)-(540,1000).
        imageMatrix.mapRect(adjustedBounds);
        Rect other = new Rect(0,0,rect.width(),rect.height());
        Rect scanRect = new Rect((int) adjustedBounds.left,(int) adjustedBounds.top,(int) adjustedBounds.right,(int) adjustedBounds.bottom);
        // The mapped rect is clipped to the bounds' size and then shifted to the bounds' origin;
        // with bounds at (0,100) sized 600x1000, the rect above becomes (40,100)-(540,1100). With
        // no overlap, the whole bounds rect is used.
        if (scanRect.intersect(other)) {
            scanRect.offset(rect.left, rect.top);
        } else {
            scanRect = new Rect(rect);
        }
        maskView.setMaskExcludeRect(new Rect(scanRect));
        // Margins and size place the scan view over the scan rect; requestLayout applies these
        // together with the line size set in setScanRect.
        LayoutParams layoutParams = (LayoutParams) scanView.getLayoutParams();
        layoutParams.leftMargin = scanRect.left;
        layoutParams.topMargin = scanRect.top;
        layoutParams.width = scanRect.width();
        layoutParams.height = scanRect.height();
        scanView.setVisibility(View.VISIBLE);
        scanView.setScanRect(scanRect);
        scanView.requestLayout();
        LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> pageFutures = loadingData.getPageFutures();
        if (loadingData.getText() != null) {
            // With three or fewer futures, or no map, the caption is left as it was and no
            // listeners are added.
            if (pageFutures == null || pageFutures.size() <= 3) {
                return;
            }
            int baseOffset = ResourceUtil.baseOffset;
            // The caption sits at the top of this layout, so the translation puts it 20 dp below
            // the scan rect's bottom.
            progressText.setTranslationY(scanRect.bottom + DimenUtil.dpToPx(20.0F));
            progressText.setText(loadingData.getText());
            progressText.setVisibility(View.VISIBLE);
            String text = loadingData.getText();
            String text2 = loadingData.getText();
            int max = pageFutures.size();
            int[] count = new int[1];
            boolean[] isCancel = new boolean[1];
            // The arrays let the lambdas share a mutable count and flag; keeping isCancel in
            // progressCancel lets the next call reach it.
            progressCancel = isCancel;
            for (ListenableFuture listenableFuture : pageFutures.values()) {
                listenableFuture.addListener(() -> {
                    // isCancel is set when newer loading data arrives or the view is destroyed,
                    // so older listeners stop updating the caption.
                    if (isCancel[0]) {
                        return;
                    }
                    // Every completion counts, successful or not, and the listeners run on the
                    // main thread executor, so increments don't race. With 5 futures the caption
                    // reads 'text  (1/5)' through '(4/5)', and the fifth completion restores the
                    // plain text.
                    count[0]++;
                    if (count[0] == max) {
                        progressText.setText(text2);
                        progressText.invalidate();
                    } else {
                        // The text is passed as an argument, so a '%' inside it is shown as is.
                        progressText.setText(String.format(Locale.getDefault(), "%s  (%d/%d)", text, count[0], max));
                        progressText.invalidate();
                    }

                }, MainThreadExecutor.getInstance());
            }
        }
    }

    /**
     * Paints translucent white (alpha 0xCC) over everything except the exclude rect, and draws
     * nothing until a rect is set.
     */
    private static class MaskView extends View {
        private Rect excludeRect;

        public MaskView(Context context) {
            super(context);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(0xFFFF0000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (excludeRect == null) {
                return;
            }
            // DIFFERENCE removes the rect from the clip, so drawColor leaves the image visible
            // inside it.
            canvas.clipRect(excludeRect, Region.Op.DIFFERENCE);
            canvas.drawColor(0xCCFFFFFF);

        }

        public void setMaskExcludeRect(Rect rect) {
            excludeRect = rect;
            invalidate();
        }

    }

    static class ScanView extends FrameLayout {
        private ValueAnimator animator;
        private ImageView scanImage;
        private int scanHeight;

        public ScanView(Context context) {
            super(context);
            scanImage = new ImageView(context);
            scanImage.setImageResource(R.drawable.paper_edit_loading_scan_line);
            scanImage.setScaleType(ImageView.ScaleType.FIT_XY);
            scanImage.setVisibility(View.INVISIBLE);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(scanImage,layoutParams);


        }

        static ValueAnimator getAnimator(ScanView view) {
            return view.animator;
        }

        static int getScanHeight(ScanView view) {
            return view.scanHeight;
        }

        static ImageView getScanImage(ScanView view) {
            return view.scanImage;
        }

        static void setAnimator(ScanView view, ValueAnimator animator) {
            view.animator = animator;
        }

        /**
         * Nulling the field makes the next start skip its cancel step and drops the stopped
         * animator.
         */
        public void cancelAnimator() {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }

        public void setScanRect(Rect rect) {
            LayoutParams layoutParams = (LayoutParams) scanImage.getLayoutParams();
            layoutParams.width = rect.width();
            // The line height is the width scaled by 652/484, so it can differ from the rect
            // height; a 500 px width gives (int) 673.55 = 673.
            scanHeight = (int) (rect.width() * 652.f / 484f);
            layoutParams.height = scanHeight;
        }
    }


}
