/*
 * Shows either a static image or a looping Lottie animation in a 287×196dp box, with its corners
 * rounded by an overlay drawn on top. The constructor stacks three children in one frame: the
 * image view, the animation view, and a full-size CornerView added last so it draws over both.
 * setImageUrl loads the image through Glide. setAnimation fetches a composition over the network,
 * and compositionListener plays it when it arrives. The caller picks which one is shown by passing
 * an empty value to the other setter.
 */
package com.alrivik.feature.upgrade.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import fetch.NetworkFetcher;

public class ContentView extends FrameLayout {
    private final LottieAnimationView animationView;
    private final ImageView imageView;
    /**
     * Task for the composition currently being fetched. It is kept so its listeners can be
     * detached when a newer URL replaces it.
     */
    private LottieTask<LottieComposition> composeTask;

    public ContentView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(getContext());
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(287), DimenUtil.dpToPx(196));
        lp.gravity = Gravity.CENTER;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, lp);
        // Both media views start hidden. Each becomes visible only when its setter receives a
        // non-empty URL.
        imageView.setVisibility(View.GONE);

        animationView = new LottieAnimationViewEx(getContext());
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(287), DimenUtil.dpToPx(196)
        );
        lp2.gravity = Gravity.CENTER;
        addView(animationView, lp2);
        animationView.setVisibility(View.GONE);

        // Added last so it sits above both media views. 20dp is the corner radius cut out of the
        // overlay.
        CornerView cornerView = new CornerView(context, DimenUtil.dpToPx(20));
        addView(cornerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Two empty values hide the animation. Otherwise the night URL is used in night mode when it
     * is present, and the day URL in every other case. Each call stops the running animation and
     * clears the shown frame before the new fetch starts.
     */
    public void setAnimation(String url, String nightUrl) {
        LottieAnimationView lottieAnimationView = animationView;
        lottieAnimationView.cancelAnimation();
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(nightUrl)) {
            lottieAnimationView.setVisibility(View.GONE);
        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setImageDrawable(null);
            LottieTask<LottieComposition> oldTask = composeTask;
            final LottieListener<LottieComposition> compositionListener = this.compositionListener;
            final LottieListener<Throwable> errorListener = this.errorListener;
            // The listener objects are fields, so the same instances can be removed here. An older
            // task that finishes late therefore can't replace the newly requested animation.
            if (oldTask != null) {
                oldTask.removeFailureListener(errorListener);
                oldTask.removeListener(compositionListener);
            }
            final String rurl = ResourceUtil.isNightMode() && !TextUtils.isEmpty(nightUrl) ? nightUrl : url;
            composeTask = NetworkFetcher.fromUrl(getContext(), rurl);
            composeTask.addListener(compositionListener);
            composeTask.addFailureListener(errorListener);
        }
    }

    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(final LottieComposition composition) {
            animationView.setComposition(composition);
            // -1 is Lottie's infinite repeat count, so the animation loops until the next
            // setAnimation call cancels it.
            animationView.setRepeatCount(-1);
            animationView.playAnimation();
        }
    };
    private final LottieListener<Throwable> errorListener = exception -> Log.e("UpgradeDlg", " exception ~~~~~~ ", exception);

    // Overlay filled with the panel color whose rounded rectangle is cleared, masking the corners below it.
    private static class CornerView extends View {
        private int radius;
        private Paint paint = new Paint();
        /**
         * Mask rendered at the last measured size. It is null until a non-empty size has been
         * measured, and also when creation fails; onDraw then draws nothing.
         */
        private Bitmap cornerBitmap;
        private int cachedWidth;
        private int cachedHeight;

        public CornerView(Context context, int radius) {
            super(context);
            this.radius = radius;
            // CLEAR mode makes the rounded rectangle punch transparent pixels instead of painting.
            // Panel colour is left only outside the rounded outline, which hides the corners of
            // the media below.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cornerBitmap != null) {
                canvas.drawBitmap(cornerBitmap, 0, 0, null);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The mask is rebuilt only when the measured size changes, so repeated layout passes
            // reuse it. The cached size starts at 0×0, so a view first measured at 0×0 gets no
            // bitmap.
            if (getMeasuredHeight() != cachedHeight || getMeasuredWidth() != cachedWidth) {
                cachedWidth = getMeasuredWidth();
                cachedHeight = getMeasuredHeight();
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();
                Bitmap cache = null;
                try {
                    // A zero width or height makes createBitmap throw. The catch below then leaves
                    // cornerBitmap null.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (bitmap != null) {
                        bitmap.eraseColor(Color.TRANSPARENT);
                        Canvas canvas = new Canvas(bitmap);
                        RectF rectF = new RectF();
                        rectF.set(0, 0, width, height);
                        canvas.drawColor(ResourceUtil.getColor("default_panel_white"));
                        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
                        cache = bitmap;
                    }
                } catch (Exception ignored) {

                }
                cornerBitmap = cache;
            }
        }
    }

    public void setImageUrl(String imageUrl) {
        final ImageView imageView = this.imageView;
        // The old drawable is cleared first, so a previous image isn't shown while the new one
        // loads or when the URL is empty.
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            try {
                final String rurl = imageUrl;
                // Glide is given the application context rather than the view's context, and the
                // load targets imageView directly.
                GlideApp.with(AppContextHolder.getAppContext()).load(rurl).into(imageView);
            } catch (Exception ignored) {
            }
        }
    }
}
