/*
 * Shows a share snapshot as a rounded, height-capped image with a loading overlay on top.
 * NewPreview stacks a BitmapPreview under a ShareLoadingView whose height is loadingHeight. A
 * bitmap passed to setBitmap waits until the view has a width, then runs through an RxJava chain.
 * NewBitmapPreviewMapper plans the scale and bottom crop on the main thread, a ThreadManager
 * executor does the crop and scale, and back on the main thread the result sets the expected
 * height and the drawn bitmap and hides the overlay. BitmapPreview reaches outer state through the
 * static accessors at the end.
 */
package com.alrivik.feature.share.sharepreview.view.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.share.sharepreview.view.ShareLoadingView;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observer;
import io.reactivex.Observable;

/**
 * 截图预览组件，内部包含 BitmapPreview + ShareLoadingView。
 * 采用 {@link BitmapPreview} 负责图片加载与展示，{@link ShareLoadingView} 负责加载遮罩。
 */
public class NewPreview extends FrameLayout {

    private BitmapPreview bitmapPreview;          // Bitmap 预览组件
    private final int loadingHeight;               // 截图最大显示高度
    private ShareLoadingView loadingView;          // 加载遮罩视图
    /**
     * Read by BitmapPreview's instance initializer. Outer field initializers run before the
     * constructor body creates BitmapPreview, so the value is already 24dp there.
     */
    private int cornerRadius = DimenUtil.dp2px(24); // 圆角半径

    public NewPreview(@NonNull Context context, int loadingHeight) {
        super(context);
        setWillNotDraw(false);

        // 图片预览层
        bitmapPreview = new BitmapPreview(context);
        // The mapper caps the image height at this value, and the loading overlay uses the same
        // height.
        this.loadingHeight = loadingHeight;
        addView(bitmapPreview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 加载遮罩层：高度限制为 loadingHeight（与截图预览一致）
        loadingView = new ShareLoadingView(context);
        // Added after bitmapPreview, so the overlay draws on top of the image.
        addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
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


    /**
     * 分享图片预览控件。
     *
     * <p>核心设计：</p>
     * <ul>
     *   <li><b>裁剪策略</b>：图片按视图宽度缩放，缩放后高度超过 loadingHeight 时
     *       只保留底部 loadingHeight 高的部分。</li>
     *   <li><b>圆角裁剪</b>：用 {@link RoundRectDrawable} 做 SRC_IN 蒙版实现 dp2px(24) 圆角。</li>
     *   <li><b>异步处理</b>：裁剪 + 缩放操作通过 RxJava 在子线程执行，避免阻塞 UI。</li>
     * </ul>
     */
    class BitmapPreview extends FrameLayout {

        public static final int DEFAULT_VALUE = 0;

        private Paint paint;                         // 绘制画笔（用于 Xfermode 蒙版）
        private Rect srcRect;                        // 源图片矩形
        private Rect dstRect;                        // 目标显示区域矩形
        private RoundRectDrawable overlayDrawable;    // 圆角蒙版
        private Xfermode xfermode;                   // SRC_IN 模式：保留交集区域
        private Bitmap bitmap;                       // 当前待显示的 Bitmap

        /**
         * Zero until a load succeeds; onMeasure falls back to 200dp while this or bitmap is unset.
         */
        private int expectedHeight;   // 裁剪后的预期显示高度，onMeasure 阶段据此设置精确高度

        {
            paint = new Paint();
            srcRect = new Rect();
            dstRect = new Rect();
            // White only supplies the mask shape; with SRC_IN the bitmap's own colors are drawn
            // wherever this rounded rect has coverage.
            overlayDrawable = new RoundRectDrawable(cornerRadius, Color.WHITE);
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        public BitmapPreview(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        /**
         * 内部 DTO：预处理分享图片的结果。
         */
        class PreProcessResult {
            public Bitmap sourceBitmap;   // 原始截图
            public int cropTop;           // 裁剪区域顶部偏移量
            public int targetWidth;       // 目标显示宽度（= view 宽度）
            public int targetHeight;      // 目标显示高度（≤ loadingHeight）
            public boolean cropped;       // 是否发生了裁剪
            public Bitmap resultBitmap;   // 裁剪缩放后的最终 Bitmap
        }

        /**
         * 异步加载分享 Bitmap：先按视图宽度计算裁剪参数，再在 ThreadManager 的线程池中裁剪缩放，
         * 最后在主线程更新预期高度和内部 Bitmap。
         */
        private void loadBitmap(Bitmap rawBitmap) {
            // Wrapping the single bitmap in an Observable lets the mapper run on the main thread,
            // where getMeasuredWidth is read, before the heavy work moves to the executor.
            Observable.fromArray(new Bitmap[]{rawBitmap}).observeOn(AndroidSchedulers.mainThread())
                    .map(new NewBitmapPreviewMapper(this))
                    .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .map(result -> {
                        PreProcessResult bitmapOptions = (PreProcessResult) result;
                        if (bitmapOptions == null) {
                            // RxJava 2 does not accept a null from map, so these null returns
                            // reach onError, which shows the failure toast and hides loading.
                            return null;
                        }
                        if (bitmapOptions.cropped) {
                            Bitmap compressBitmap = bitmapOptions.sourceBitmap;
                            int height = bitmapOptions.cropTop;
                            int width = bitmapOptions.targetWidth;
                            int height2 = bitmapOptions.targetHeight;
                            // Crops from cropTop to the source bottom over the full width. A
                            // cropTop outside 0..height skips the crop, and the whole source is
                            // scaled instead.
                            if (height >= 0 && height <= compressBitmap.getHeight()) {
                                compressBitmap = Bitmap.createBitmap(compressBitmap, 0, height,
                                        compressBitmap.getWidth(), compressBitmap.getHeight() - height);
                            }
                            // Continuing the mapper's example, the 1080x1600 slice from cropTop
                            // 2400 is scaled without filtering to 540x800.
                            Bitmap realBitmap = Bitmap.createScaledBitmap(compressBitmap,
                                    width, height2, false);
                            bitmapOptions.resultBitmap = realBitmap;
                        } else {
                            // Uncropped bitmaps are not resized here; onDraw scales them into the
                            // view's measured size through dstRect.
                            bitmapOptions.resultBitmap = bitmapOptions.sourceBitmap;
                        }
                        if (bitmapOptions.resultBitmap == null) {
                            return null;
                        }

                        return bitmapOptions;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Object result) {
                            PreProcessResult processResult = (PreProcessResult) result;
                            // A result bitmap with negative width or height falls to the failure
                            // toast instead of being shown.
                            if (processResult != null && processResult.resultBitmap != null
                                    && !(processResult.resultBitmap.getHeight() < 0 || processResult.resultBitmap.getWidth() < 0)) {
                                // The height is stored before the bitmap so the layout that
                                // setPreViewBitmap requests measures with it. Both calls reach the
                                // outer's bitmapPreview, the instance NewPreview.setBitmap
                                // forwards to.
                                getBitmapPreview(getOuterPreview()).setExpectedHeight(processResult.targetHeight);
                                applyPreviewBitmap(getBitmapPreview(getOuterPreview()), processResult.resultBitmap);
                            } else {
                                ToastManager.getInstance().showToast(R.string.share_preview_show_share_pic_fail, 5000);
                            }

                            getOuterPreview().hideLoading();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastManager.getInstance().showToast(R.string.share_preview_show_share_pic_fail, 5000);
                            getOuterPreview().hideLoading();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * 设置新的 Bitmap，触发 requestLayout 让 onMeasure() 根据 Bitmap 动态计算高度。
         */
        private void setPreViewBitmap(Bitmap bitmap) {
            // Only a different instance triggers requestLayout, so passing the same bitmap again
            // does not remeasure even if expectedHeight changed.
            if (this.bitmap != bitmap) {
                this.bitmap = bitmap;
                this.requestLayout(); // 触发 onMeasure 重算
            }
        }

        /**
         * 将 Bitmap 绘制到 Canvas。
         * 用 SRC_IN 混合模式配合 {@link RoundRectDrawable} 蒙版裁出圆角区域。
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, width, height);
            // Drawing into an offscreen layer limits SRC_IN to the mask drawn just before it, not
            // to whatever the parent already drew.
            int state = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            overlayDrawable.setBounds(0, 0, width, height);
            overlayDrawable.draw(canvas);
            paint.setXfermode(xfermode);
            // srcRect covers the whole bitmap and dstRect the measured size, so any remaining size
            // difference is scaled here.
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            // Cleared so the shared paint holds no transfer mode between draws.
            paint.setXfermode(null);
            canvas.restoreToCount(state);
        }

        /**
         * 测量逻辑：
         * <ul>
         *   <li>有 Bitmap 且 expectedHeight &gt; 0 → 使用裁剪后的精确高度</li>
         *   <li>否则 → 使用 200dp 作为占位高度（等待 Bitmap 加载后 requestLayout）</li>
         * </ul>
         * 宽度沿用父布局给出的测量规格。
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both branches force an EXACTLY height spec, so the parent's height constraint is
            // replaced and only the width spec is passed on.
            if (bitmap == null || expectedHeight <= 0) {
                int h = DimenUtil.dp2px(200);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.EXACTLY));
        }


        /**
         * 设置要显示的 Bitmap（外部入口）。
         *
         * <p>流程：</p>
         * <ol>
         *   <li>view 宽度尚为 0 时，需监听 {@code OnLayoutChangeListener}
         *       等 layout 完成后再预处理（获取正确宽度）。</li>
         *   <li>宽度已知时直接调用 {@link #loadBitmap}。</li>
         * </ol>
         */
        public void setBitmap(Bitmap bitmap) {
            // A null bitmap is ignored, leaving any previous bitmap on screen.
            if (bitmap == null) {
                return;
            }
            // A width of zero would make the mapper scale to 0, so loading waits for a layout with
            // positive width.
            boolean isLayout = getMeasuredWidth() <= 0;
            if (isLayout) {
                requestLayout();
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or1, int ob) {
                        // 布局完成后立即移除，防止重复
                        int width = r - l;
                        // Layout passes with zero width keep the listener waiting; the first
                        // positive one removes it and loads once.
                        if (width > 0) {
                            removeOnLayoutChangeListener(this);
                            loadBitmapOnLayout(BitmapPreview.this, bitmap);
                        }
                    }
                });
            } else {
                loadBitmap(bitmap);
            }
        }

        public void setExpectedHeight(int expectedHeight) {
            this.expectedHeight = expectedHeight;
        }

        /**
         * 获取外层 NewPreview 实例（BitmapPreview 是 NewPreview 的内部类）。
         */
        final NewPreview getOuterPreview() {
            return NewPreview.this;
        }
    }

    /**
     * Static accessors used by NewBitmapPreviewMapper and the BitmapPreview callbacks to reach
     * NewPreview's private fields and BitmapPreview's private methods.
     */
    static BitmapPreview getBitmapPreview(NewPreview v) {
        return v.bitmapPreview;
    }
    static int getLoadingHeight(NewPreview v) {
        return v.loadingHeight;
    }
    static void applyPreviewBitmap(BitmapPreview preview, Bitmap bitmap) {
        preview.setPreViewBitmap(bitmap);
    }
    static void loadBitmapOnLayout(BitmapPreview preview, Bitmap bitmap) {
        preview.loadBitmap(bitmap);
    }
    static int getCornerRadius(NewPreview preview) {
        return preview.cornerRadius;
    }

}
