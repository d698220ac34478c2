/*
 * Plays a highlight animation over an image. A translucent mask fades in over the image area, then
 * a gradient band sweeps down and reveals a bitmap cut from the source along contour polygons,
 * then the mask fades out. Call setHighlight first, then prepareAsync: it decodes and builds
 * bitmaps on the given executor, then posts to the UI thread to show the image, build the animator
 * set once and start it. release cancels the animation and recycles the bitmaps. The released flag
 * is checked before decoding, under bitmapLock and again on the UI thread, so a late prepare
 * discards its work.
 */
package com.alrivik.feature.study.edit.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import app.contour.Contour;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 高亮动画，使用 mask + highlight bitmap 进行动画绘制
 */
public class MaskHighLightAnimationView extends FrameLayout {

    /**
     * Created only in INNER mode and null in OUTER mode, which is why release checks it.
     */
    private ImageView imageView;
    private final MaskView maskView;
    private final AnimationView animationView;

    /**
     * Lets the worker store a decoded bitmap and release recycle it without interleaving, so a
     * bitmap decoded after release is recycled rather than kept.
     */
    private final Object bitmapLock = new Object();
    private Bitmap sourceBitmap;
    private Bitmap highlightBitmap;
    /**
     * Source bounds mapped into the requested width and height with a centered fit, in view
     * pixels. The mask area, the sweep area and the size of the highlight bitmap are all taken
     * from it.
     */
    private RectF imageRect;

    /**
     * Attached once to the whole set, so the delegate can be swapped at any time without touching
     * the animators.
     */
    private final AnimatorListenerProxy listenerProxy;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeOutAnimator;
    private AnimatorSet animatorSet;

    private AnimationStepListener animationStepListener;

    // 高亮动画区域的 rect
    private RectF highlightRect;

    private String imagePath;
    private List<Contour> regions;

    /**
     * Set by release and cleared by setHighlight, so the view can be prepared again after a
     * release.
     */
    private boolean released = false;
    // 图的展示类型，是内部图片，还是外部图片
    private final @ImageShowType int imageShowType;
    /**
     * Runs decoding and the polygon cut-out off the UI thread.
     */
    @NonNull
    private final Executor prepareExecutor;

    @IntDef({ImageShowType.INNER, ImageShowType.OUTER})
    public @interface ImageShowType {
        int INNER = 0;
        int OUTER = 1;
    }

    /**
     * Children are stacked image, mask, sweep layer, so the sweep draws above the mask. A size of
     * -1 fills the parent.
     */
    public MaskHighLightAnimationView(@NonNull Context context, @ImageShowType int showType, @NonNull Executor prepareExecutor) {
        super(context);
        this.imageShowType = showType;
        listenerProxy = new AnimatorListenerProxy();
        this.prepareExecutor = prepareExecutor;
        // 外部图片，不需要创建 imageView
        if (this.imageShowType == ImageShowType.INNER) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, new LayoutParams(-1, -1));
        }
        maskView = new MaskView(context);
        addView(maskView, new LayoutParams(-1, -1));
        animationView = new AnimationView(getContext());
        addView(animationView, new LayoutParams(-1, -1));
    }

    AnimationView getAnimationView() {
        return animationView;
    }

    AnimationStepListener getAnimationStepListener() {
        return animationStepListener;
    }

    @NonNull
    public Executor getPrepareExecutor() {
        return prepareExecutor;
    }

    /**
     * highlightRect is read as fractions of the image height (onDraw multiplies it by
     * imageRect.height()). regions must be non-null, because prepareAsync calls isEmpty on it.
     */
    public void setHighlight(String imagePath, List<Contour> regions, RectF highlightRect) {
        this.imagePath = imagePath;
        this.regions = regions;
        this.highlightRect = highlightRect;
        released = false;
    }

    /**
     * Cancels before recycling, so the cancel callbacks hide the sweep layer and no frame draws a
     * recycled bitmap. The ImageView is cleared for the same reason.
     */
    public void release() {
        released = true;
        if(animatorSet != null) {
            animatorSet.cancel();
        }
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        synchronized (bitmapLock) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        }
        if (highlightBitmap != null) {
            highlightBitmap.recycle();
            highlightBitmap = null;
        }
    }

    /**
     * widthHeight is the target box in pixels as {width, height}. Early rejections and worker
     * failures report false on the calling or executor thread. Success reports true on the UI
     * thread, even when the set was already running.
     */
    public void prepareAsync(@NonNull int[] widthHeight, @NonNull ValueCallback<Boolean> callback) {
        if (imagePath == null || widthHeight.length != 2) {
            callback.onReceiveValue(false);
            return;
        }
        // 外部图片模式下不做处理
        if (imageShowType == ImageShowType.OUTER) {
            callback.onReceiveValue(false);
            return;
        }
        Runnable prepareRunnable = () -> {
            if (released) {
                callback.onReceiveValue(false);
                return;
            }
            boolean suc = false;
            if (!regions.isEmpty() && !TextUtils.isEmpty(imagePath)) {
                // The local bitmap is kept apart from the field until the lock confirms no release
                // happened during decoding.
                final Bitmap sourceBitmap = ProImageUtils.decodeRotated(imagePath, 1000);
                if (sourceBitmap != null) {
                    synchronized (bitmapLock) {
                        if (released) {
                            // 在 released 后初始化，需要释放出来的 bitmap
                            sourceBitmap.recycle();
                        } else {
                            this.sourceBitmap = sourceBitmap;
                            // Example: a 2000x1000 source in a 1000x1000 box scales by 0.5 to
                            // 1000x500, centered, giving imageRect (0, 250, 1000, 750).
                            Matrix matrix = new Matrix();
                            matrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                                    new RectF(0, 0, widthHeight[0], widthHeight[1]), Matrix.ScaleToFit.CENTER);
                            imageRect = new RectF(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                            matrix.mapRect(imageRect);
                            // Sized to imageRect, so drawing it at imageRect's left and top lines
                            // its regions up with the displayed image. A null result (no usable
                            // contour) fails the prepare.
                            highlightBitmap = createHighlightBitmap(imageRect, sourceBitmap, regions);
                            suc = highlightBitmap != null;
                        }
                    }
                }
            }
            if (!suc) {
                callback.onReceiveValue(false);
                return;
            }
            // 构建动画后，都设回 callback 并开启动画
            post(() -> {
                // A release may land between the worker finishing and this runnable running on the
                // UI thread.
                if (released) {
                    callback.onReceiveValue(false);
                    return;
                }
                imageView.setImageBitmap(sourceBitmap);
                // Built once and reused by later prepares. Only the sweep duration changes between
                // runs.
                if (animatorSet == null) {
                    animatorSet = new AnimatorSet();
                    fadeInAnimator = ValueAnimator.ofFloat(0, 1.0f);
                    fadeInAnimator.setDuration(300);
                    fadeInAnimator.addUpdateListener(valueAnimator -> {
                        // The mask alpha runs from 0 to 48 out of 255, so the mask stays light.
                        final int alpha = (int) ((float) valueAnimator.getAnimatedValue() * 48);
                        maskView.setMaskAlpha(alpha);
                    });

                    sweepAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                    sweepAnimator.setDuration(1200);
                    sweepAnimator.addUpdateListener(animation -> {
                        final float value = (float) animation.getAnimatedValue();
                        animationView.progress = value;
                        animationView.invalidate();
                    });
                    // Listens on the sweep alone, so the sweep layer is visible only between
                    // fade-in and fade-out.
                    sweepAnimator.addListener(new HighLightAnimatorListener(this));

                    fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0);
                    fadeOutAnimator.setDuration(300);
                    fadeOutAnimator.addUpdateListener(valueAnimator -> {
                        final int alpha = (int) ((float) valueAnimator.getAnimatedValue() * 48);
                        maskView.setMaskAlpha(alpha);
                    });
                    // Total length is 300 ms, plus the sweep, plus 300 ms.
                    animatorSet.playSequentially(fadeInAnimator, sweepAnimator, fadeOutAnimator);
                    animatorSet.addListener(listenerProxy);
                }
                // A running set is left alone rather than restarted. The callback still gets true.
                if (!animatorSet.isRunning()) {
                    // 根据高亮区域动态调整效果时长
                    if (highlightRect != null) {
                        // Converts the highlight height to a share of the view height. Example:
                        // height fraction 0.5, imageRect height 500, view height 1000 gives 0.25,
                        // so the duration is 0.25*800+800 = 1000 ms. The result is clamped to
                        // 800–1600 ms.
                        final float highlightHeight = animationView.getMeasuredHeight() > 0 ?
                                highlightRect.height() * imageRect.height() / animationView.getMeasuredHeight()
                                : highlightRect.height();
                        final int duration = (int) Math.max(800, Math.min(1600, highlightHeight * 800 + 800));
                        sweepAnimator.setDuration(duration);
                    }
                    animatorSet.start();
                }
                callback.onReceiveValue(true);
            });
        };
        prepareExecutor.execute(prepareRunnable);
    }


    /**
     * 设置动画回调，在外部动画的生命周期回调都可以收到
     */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        // The delegate sees set-level events: start before fade-in, end after fade-out, and cancel
        // from release.
        listenerProxy.setDelegate(listener);
    }

    /**
     * 设置内部动画阶段回调
     */
    public void setOnAnimationStep(AnimationStepListener animationStepListener) {
        // Called through the sweep's listener when the sweep ends normally, not when it is
        // cancelled.
        this.animationStepListener = animationStepListener;
    }

    /**
     * 图片区域上的半透明蒙层
     */
    public class MaskView extends View {
        private final Paint paint;
        private int maskColor;

        public MaskView(Context context) {
            super(context);
            this.paint = new Paint();
            this.paint.setColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until a prepare has set imageRect. Only the image area is darkened,
            // not the whole view.
            if (imageRect == null || imageRect.isEmpty()) {
                return;
            }
            final Paint paint = this.paint;
            final int currentAlpha = maskColor;
            paint.setColor(currentAlpha);
            canvas.drawRect(imageRect, paint);
        }

        /**
         * Packs alpha into the top byte of maskColor. The fixed mask on the low 24 bits sets an
         * RGB that does not change with alpha.
         */
        public void setMaskAlpha(int alpha) {
            final int mask = 0xffffff;
            int alpha3 = alpha << 24;
            maskColor = (mask | alpha3) & ~0xdedba3;
            invalidate();
        }
    }

    /**
     * 高亮区域绘制，图片显示+扫描线遮罩的绘制区域
     */
    public class AnimationView extends View {
        // 渐变在 0 到 0.4 之间过渡，并镜像重复
        private final float[] mStops = new float[]{0, 0.4f};
        /**
         * The band's edges keep about a quarter of the alpha (0x44) and its middle is opaque
         * white. Under MULTIPLY this dims the revealed bitmap toward the band's edges.
         */
        private final int[] mColors = new int[]{0x44FFFFFF, 0xFFFFFFFF};
        // 扫描区域高度为 300dp
        private final int sweepHeight = DimenUtil.dpToPxI(300.0f);

        private final LinearGradient gradient;
        private final Paint paint;
        /**
         * Moves the gradient with the band, so its pattern stays fixed relative to the band's top.
         */
        private final Matrix mShaderMatrix = new Matrix();
        private final Rect mClipRect = new Rect();

        // 扫描进度，0 到 1
        private float progress;

        public AnimationView(Context context) {
            super(context);
            int density = ResourceUtil.density;
            // A layer of its own makes the MULTIPLY paint blend with this view's drawn highlight
            // rather than with views beneath it.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // The gradient spans half the band and mirrors over the other half. With a 900 px
            // band, full brightness runs from 180 to 720 px within it.
            gradient = new LinearGradient(0, 0, 0, sweepHeight / 2f,
                    mColors, mStops, Shader.TileMode.MIRROR);
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setShader(gradient);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Returns until the highlight bitmap and highlightRect exist, and again once release
            // has recycled the bitmap.
            if (highlightBitmap == null || highlightBitmap.isRecycled() || highlightRect == null) {
                return;
            }
            // Converts the fractional highlightRect into pixels along the image height.
            final float highlightHeight = highlightRect.height() * imageRect.height();
            final float highlightTop = highlightRect.top * imageRect.height();
            // The band starts one sweepHeight above the highlight top at progress 0 and ends one
            // sweepHeight below its bottom at progress 1, so it fully enters and fully leaves the
            // area. For example, with image top 0, highlightTop 100, highlightHeight 400 and
            // sweepHeight 600, the offset runs from -500 to 1100.
            int sweepCurrentOffset = (int) (progress * (highlightHeight + sweepHeight * 2) - sweepHeight + highlightTop + imageRect.top);
            final int animationWidth = (int) imageRect.width();
            // The band spans the full image width and is sweepHeight tall, starting at the current
            // offset.
            mClipRect.set((int) imageRect.left, sweepCurrentOffset, (int) imageRect.left + animationWidth, sweepHeight + sweepCurrentOffset);
            mShaderMatrix.reset();
            mShaderMatrix.postTranslate(0, mClipRect.top);
            gradient.setLocalMatrix(mShaderMatrix);
            // The clip limits the bitmap to the band's slice. The MULTIPLY rect drawn afterwards
            // shades that slice with the gradient.
            canvas.clipRect(mClipRect);
            canvas.drawBitmap(highlightBitmap, (int) imageRect.left, (int) imageRect.top, null);
            canvas.drawRect(mClipRect, paint);
        }
    }

    /**
     * 按轮廓区域从原图中取出高亮部分，没有有效轮廓时返回 null
     *
     * @return 高亮的 bitmap
     */
    public static Bitmap createHighlightBitmap(RectF regionRect, Bitmap sourcePic, List<Contour> regions) {
        // Contour points are fractions of the region size. Each contour becomes a filled white
        // polygon, then the source is drawn with SRC_IN, so source pixels survive only inside the
        // polygons. Null contours or null point arrays are skipped. A contour with an empty point
        // array still adds an empty path, which gives a transparent, non-null result.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        final Bitmap resultBitmap = Bitmap.createBitmap((int) regionRect.width(), (int) regionRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        final ArrayList<Path> paths = new ArrayList<>();
        for (Contour contour : regions) {
            if (contour == null || contour.getPoints() == null) {
                continue;
            }
            final PointF[] points = contour.getPoints();
            Path p = new Path();
            boolean needClose = false;
            for (int i = 0; i < points.length; ++i) {
                PointF point = points[i];
                if (i == 0) {
                    // On an empty path, setLastPoint starts the polygon at this point.
                    p.setLastPoint(point.x * regionRect.width(), point.y * regionRect.height());
                } else if (i == points.length - 1) {
                    // Example: points A, B, C get a closing line back to A, while A, B, C, A
                    // already end at A and get none.
                    needClose = !(point.x == points[0].x && point.y == points[0].y);
                    p.lineTo(point.x * regionRect.width(), point.y * regionRect.height());
                } else {
                    p.lineTo(point.x * regionRect.width(), point.y * regionRect.height());
                }
            }
            if (needClose) {
                p.lineTo(points[0].x * regionRect.width(), points[0].y * regionRect.height());
            }
            paths.add(p);
        }
        if (paths.isEmpty()) {
            return null;
        }
        for (Path path : paths) {
            resultCanvas.drawPath(path, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The result has the source's aspect ratio (imageRect came from a centered fit), so
        // stretching the source across it does not distort it.
        resultCanvas.drawBitmap(sourcePic, new Rect(0, 0, sourcePic.getWidth(), sourcePic.getHeight()),
                new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), paint);
        return resultBitmap;
    }

    /**
     * 动画阶段回调
     */
    public interface AnimationStepListener {
        void onHighlightAnimationEnd();
    }

    /**
     * Forwards all four callbacks to the current delegate and drops them while none is set.
     */
    private static class AnimatorListenerProxy implements Animator.AnimatorListener {

        private Animator.AnimatorListener delegate;

        public void setDelegate(Animator.AnimatorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAnimationStart(@NonNull Animator animator) {
            if (delegate != null) {
                delegate.onAnimationStart(animator);
            }
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animator) {
            if (delegate != null) {
                delegate.onAnimationEnd(animator);
            }
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animator) {
            if (delegate != null) {
                delegate.onAnimationCancel(animator);
            }
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animator) {
            if (delegate != null) {
                delegate.onAnimationRepeat(animator);
            }
        }
    }

}
