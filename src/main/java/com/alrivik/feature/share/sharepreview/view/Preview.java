/*
 * Shows a captured page image as a rounded card, with a loading animation on top until the image
 * is ready. setBitmap waits for a positive width. preProcessBitmap then sizes the image on the
 * main thread, crops and scales it on a background executor, and hands the result back to the main
 * thread. There the card gets its height and bitmap, a hint label appears if the image was
 * cropped, and the loading view is hidden; on failure a toast is shown instead. onMeasure and
 * onDraw size the card to the scaled height and clip the bitmap to the rounded background.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observer;
import io.reactivex.Observable;

class Preview extends FrameLayout {
    private BitmapPreview bitmapPreview;
    /**
     * Tallest card height in pixels (450 dp); scaled images taller than this are cropped to it.
     */
    private final int maxHeight;
    /**
     * Inset in pixels (20 dp) taken from each side of the card width; it is also the corner radius
     * of the card and hint backgrounds.
     */
    private int margin;

    private ShareLoadingView loadingView;

    public Preview(@NonNull Context context) {
        super(context);
        margin = DimenUtil.dpToPx(20.0F);
        setWillNotDraw(false);
        // margin must be set before this line, because BitmapPreview's field initializer reads it
        // for the background's corner radius. maxHeight is read only later, in preProcessBitmap,
        // so it can be set afterwards.
        bitmapPreview = new BitmapPreview(context);
        maxHeight = DimenUtil.dpToPx(450);
        addView(bitmapPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bitmapPreview.applyStyle();
        // Added after the card, so it draws above it and covers the card while loading.
        loadingView = new ShareLoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void setBitmap(Bitmap bitmap) {
        bitmapPreview.setBitmap(bitmap);
    }

    class BitmapPreview extends FrameLayout {
        private Bitmap bitmap;
        private Paint paint = new Paint();
        /**
         * White rounded rectangle drawn first in onDraw; its opaque area is the mask the SRC_IN
         * mode clips the bitmap to.
         */
        private RoundRectDrawable background = new RoundRectDrawable(margin, Color.WHITE);
        private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        private Rect srcRect = new Rect();
        private Rect dstRect = new Rect();

        /**
         * Card height in pixels from the last processed image; onMeasure uses it only while a
         * bitmap is set and the value is positive.
         */
        private int expectedHeight;
        public static final int DEFAULT_VALUE = 0;

        /**
         * Label shown over the card only when the image was cropped to maxHeight.
         */
        private TextView hintView;

        public BitmapPreview(Context context) {
            super(context);
            setWillNotDraw(false);
            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            hintView.setGravity(Gravity.CENTER);
            hintView.setVisibility(INVISIBLE);
            hintView.setText(R.string.share_preview_long_pic);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(30));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = DimenUtil.dpToPx(25);
            addView(hintView, lp);
        }

        /**
         * Carries the sizing decisions from the main-thread step to the background step, and then
         * the final bitmap back to the main thread.
         */
        class ProcessedBitmap {
            public Bitmap source;
            public Bitmap result;
            public int sourceTop;
            public int targetWidth;
            public int targetHeight;
            public boolean needsCrop;
        }

        /**
         * Scales the image to the card width, keeping its aspect ratio, and crops rows off the top
         * when the scaled height exceeds maxHeight, so the bottom part is kept. Example: a width
         * of 960 after both margins, maxHeight 1350 and a 1080 x 3000 source give height
         * 3000*960/1080 = 2666. That is over the limit, so sourceTop = (2666-1350)*1080/960 =
         * 1480, and rows 1480 to 3000 (1520 rows) are scaled to 960 x 1350.
         */
        private void preProcessBitmap(Bitmap bitmap) {
            Observable.fromArray(bitmap)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map(source -> {
                        ProcessedBitmap result = new ProcessedBitmap();
                        result.source = source;
                        int maxHeight = getPreview().maxHeight;
                        int width = getWidth() - getPreview().margin * 2;
                        int height = source.getHeight() * width / source.getWidth();
                        result.targetWidth = width;
                        result.targetHeight = height;
                        result.needsCrop = false;
                        // Converts the overflow from scaled pixels back to source rows, so the
                        // crop removes about what does not fit; it is computed every time but used
                        // only when cropping.
                        int sourceTop = (height - maxHeight) * source.getWidth() / width;
                        if (height > maxHeight) {//需要截取后缩放
                            result.needsCrop = true;
                            result.sourceTop = sourceTop;
                            result.targetHeight = maxHeight;
                        } else {
                            result.needsCrop = false;
                        }
                        return result;
                    })
                    .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .map(processedBitmap -> {
                        if (processedBitmap == null) {
                            return null;
                        }
                        //裁剪等操作放到后台线程处理
                        if (processedBitmap.needsCrop) {
                            Bitmap source = processedBitmap.source;
                            int sourceTop = processedBitmap.sourceTop;
                            int targetWidth = processedBitmap.targetWidth;
                            int targetHeight = processedBitmap.targetHeight;
                            // If sourceTop lies outside the bitmap, the whole source is scaled
                            // instead.
                            Bitmap tmp = sourceTop >= 0 && sourceTop <= source.getHeight()
                                    ? Bitmap.createBitmap(source, 0, sourceTop, source.getWidth(), source.getHeight() - sourceTop)
                                    : source;
                            processedBitmap.result = Bitmap.createScaledBitmap(tmp, targetWidth, targetHeight, false);
                        } else {
                            processedBitmap.result = processedBitmap.source;
                        }
                        // Under RxJava 2 a mapper that returns null ends the stream with an error,
                        // so these null cases reach onError and its failure toast.
                        if (processedBitmap.result == null) {
                            return null;
                        }
                        return processedBitmap;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Object obj) {
                            ProcessedBitmap processed = (ProcessedBitmap) obj;
                            // A missing or invalid result shows the failure toast instead of
                            // updating the card.
                            if (processed == null || processed.result == null || processed.result.getHeight() < 0 || processed.result.getWidth() < 0) {
                                ToastManager.getInstance().showToast(
                                        R.string.share_preview_show_share_pic_fail,
                                        5000
                                );
                            } else {
                                TextView hint = hintView;
                                hint.setVisibility(processed.needsCrop ? VISIBLE : INVISIBLE);

                                //设置bitmap
                                Preview preview = getPreview();
                                Preview.BitmapPreview bitmapPreview = getBitmapPreview(preview);

                                // The height is set before the bitmap because setPreViewBitmap
                                // triggers the layout pass whose onMeasure reads expectedHeight.
                                bitmapPreview.setExpectedHeight(processed.targetHeight);
                                bitmapPreview.setPreViewBitmap(processed.result);
                            }
                            // The loading view is hidden whether or not the image could be shown.
                            getPreview().hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastManager.getInstance().showToast(
                                    R.string.share_preview_show_share_pic_fail,
                                    5000
                            );
                            getPreview().hideLoading();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        /**
         * Styles the hint label from named color resources, with the same corner radius as the
         * card.
         */
        public void applyStyle() {
            hintView.setBackgroundDrawable(new RoundRectDrawable(margin, ResourceUtil.getColor("default_purpleblue")));
            hintView.setTextColor(ResourceUtil.getColor("default_white"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The whole bitmap is drawn at the measured size, which onMeasure sets to the scaled
            // image height once a bitmap is present.
            dstRect.set(0, 0, width, height);

            // Draws into an offscreen layer so that SRC_IN composites the bitmap only against the
            // rounded background, not against what is already on the canvas; restoreToCount merges
            // the layer back.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the parent; height is forced to the scaled image height once one is
            // set, otherwise to a 200 dp placeholder so the loading view has room.
            if (bitmap != null && expectedHeight > 0) {
                //bitmap 有值,则设置为expectedHeight
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.EXACTLY));
            } else {
                //bitmap 无值，则设置一个默认大小
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(200), MeasureSpec.EXACTLY));
            }
        }

        /**
         * Entry point for a new image: shows loading and starts processing, waiting until the view
         * has a positive width, since scaling depends on it. A null bitmap is ignored and leaves
         * the current state.
         */
        public void setBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            int width = getMeasuredWidth();
            getPreview().showLoading();//显示loading界面
            if (width <= 0) {
                requestLayout();
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int newWidth = right - left;
                        if (newWidth > 0) {
                            // The listener removes itself on the first layout with a positive
                            // width, so processing starts only once.
                            BitmapPreview.this.removeOnLayoutChangeListener(this);
                            preProcessBitmap(bitmap);
                        }
                    }
                });
            } else {
                preProcessBitmap(bitmap);
            }
        }

        private void setPreViewBitmap(Bitmap bitmap) {
            // Only a different bitmap triggers a new layout.
            if (this.bitmap != bitmap) {
                this.bitmap = bitmap;
                requestLayout();
            }
        }

        private Preview getPreview() {
            return Preview.this;
        }

        public void setExpectedHeight(int expectedHeight) {
            this.expectedHeight = expectedHeight;
        }
    }


    /**
     * Static accessor for the card of a given Preview, used from the inner class's result
     * callback.
     */
    private static BitmapPreview getBitmapPreview(Preview p) {
        return p.bitmapPreview;
    }
}
