/*
 * Shows a selfie-processing overlay with a preview image that dims while it is swapped, a progress
 * bar eased toward 80% over six seconds, and a scan line that sweeps up and down over the preview.
 * show() puts back the animator listeners, starts both animators and may post a delayed change of
 * message. hide(), hideWithFade() and releaseAnimations() each cancel the animators, strip their
 * listeners and remove the pending message runnable. The view is itself the scan animator's update
 * listener. scanDirection remembers which line drawable is showing, so the image is only replaced
 * when the sweep turns at either end.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.TransformListener;
import app.sysinfo.DimenUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class SelfieLoadingView extends CameraProcessLoadingView implements ValueAnimator.AnimatorUpdateListener {

    private ImageView previewImage;
    private ImageView scanImage;
    private TextView titleView;
    private ValueAnimator progressAnimator;
    private ValueAnimator.AnimatorUpdateListener progressListener;
    private ValueAnimator scanAnimator;
    /**
     * Pixels taken off the preview height so the scan line stops short of the bottom edge; init
     * sets it to 28dp.
     */
    private int scanOffset;
    private Drawable topDownDrawable;
    private Drawable downTopDrawable;
    /**
     * 1 means the top-down line is showing and -1 the down-top line; getAndSet lets a turn replace
     * the drawable only when the direction actually changes.
     */
    private AtomicInteger scanDirection = new AtomicInteger(1);
    /**
     * Read by show(): when true, showMessageRunnable is posted after messageDelay milliseconds to
     * replace loadingText2 with secondaryText.
     */
    private boolean messageDelayed;
    private long messageDelay;

    public SelfieLoadingView(@NonNull Context context) {
        super(context);
    }

    public void setMessageDelay(boolean delayed, long delay) {
        messageDelayed = delayed;
        messageDelay = delay;
    }

    public void hideWithFade() {
        // Sets the bar to its max of 1000 because the progress animator only reaches 800.
        progressBar.setProgress(1000);
        removeCallbacks(showMessageRunnable);
        progressAnimator.cancel();
        // Listeners are removed as well as cancelled, so a late update cannot move the bar back
        // from 1000.
        progressAnimator.removeAllUpdateListeners();
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
        scanImage.setVisibility(GONE);
        // Fades the whole overlay out over 200ms, and hide() runs only once the fade has finished.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new TransformListener.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
            }
        });
        startAnimation(animation);
    }

    /** Stops a preview fade still running, so the next showPreview starts from full alpha. */
    public void resetPreview() {
        previewImage.clearAnimation();
    }

    public void showPreview(Bitmap previewBitmap) {
        // Dims from full to 40% alpha and back, 300ms each way, because of one reversed repeat.
        // The bitmap is swapped at the repeat point, when the preview is dimmest.
        Animation animation = new AlphaAnimation(1.0f, 0.4f);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300);
        animation.setAnimationListener(new TransformListener.SimpleAnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                // A recycled bitmap cannot be drawn, so the image is cleared instead.
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewImage.setImageBitmap(previewBitmap);
                } else {
                    previewImage.setImageBitmap(null);
                }
            }
        });
        previewImage.startAnimation(animation);
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        // bitmap must be non-null, since isRecycled is called on it without a check.
        if (bitmap.isRecycled()) {
            previewImage.setImageBitmap(null);
        } else {
            previewImage.setImageBitmap(bitmap);
        }
    }

    public void releaseAnimations() {
        removeCallbacks(showMessageRunnable);
        // Drops the drawable reference so the preview no longer holds the bitmap once the view is
        // released.
        previewImage.setImageDrawable(null);
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
        progressAnimator.removeAllUpdateListeners();
        previewImage.clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite scan animator and the pending runnable once the view leaves the
        // window.
        releaseAnimations();
    }

    @Override
    public void hide() {
        // Runs the base hide first, then clears the preview and stops everything show() started.
        super.hide();
        previewImage.setImageBitmap(null);
        removeCallbacks(showMessageRunnable);
        progressAnimator.cancel();
        progressAnimator.removeAllUpdateListeners();
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
    }

    @Override
    protected void init(@NotNull Context context) {
        maskColor2 = Color.parseColor("#B3FFFFFF");
        setMaskColor(maskColor2);
        LayoutInflater.from(context).inflate(R.layout.camera_process_loading_selfie_layout, this, true);
        cancelButton = findViewById(R.id.tv_cancel);
        // INVISIBLE keeps the cancel button's layout space while hiding it.
        cancelButton.setVisibility(INVISIBLE);
        progressBar = findViewById(R.id.seek_bar);
        messageView = findViewById(R.id.tv_message);
        titleView = findViewById(R.id.tv_title);
        previewImage = findViewById(R.id.image_preview);
        scanImage = findViewById(R.id.image_scan);

        // Goes from 0 to 0.8 over 6s with deceleration and no repeat. The listener scales it by
        // 1000, so the bar slows near 800 of 1000 and waits there until hideWithFade fills it.
        progressAnimator = ValueAnimator.ofFloat(0.0f, 0.8f);
        progressAnimator.setRepeatCount(0);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(6000);
        progressListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                progressBar.setProgress((int) (value * 1000));
            }
        };
        progressAnimator.addUpdateListener(progressListener);

        topDownDrawable = ResourceUtil.getDrawable("selfie_scan_line_top_down.png");
        downTopDrawable = ResourceUtil.getDrawable("selfie_scan_line_down_top.png");
        scanImage.setImageDrawable(topDownDrawable);

        // Runs 0 to 1.5 and back forever, 1500ms each way. onAnimationUpdate divides by 1.5 to get
        // the fraction of travel.
        scanAnimator = ValueAnimator.ofFloat(0.0f, 1.5f);
        scanAnimator.setRepeatCount(Animation.INFINITE);
        scanAnimator.setRepeatMode(Animation.REVERSE);
        scanAnimator.setDuration(1500);
        scanAnimator.addUpdateListener(this);
        scanOffset = DimenUtil.dpToPx(28f);

        previewImage.setBackgroundColor(Color.parseColor("#CCD0DC"));
        previewImage.setClipToOutline(true);
        // Clips the preview to a rectangle with 16dp rounded corners, using the view's current
        // size.
        previewImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                int corner = ResourceUtil.densityDpi;
                outline.setRoundRect(0, 0, width, height, DimenUtil.dpToPx(16f));
            }
        });

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setMaxLines(1);

        setProgressPercentMode(true);
        progressBar.setLabelVisible(false);
        // A max of 1000 matches the value * 1000 scaling in progressListener.
        progressBar.setMax(1000);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        super.show();
        // Listeners are removed in hide() and releaseAnimations(), so they are added back here.
        // Calling show() twice without hiding adds the scan listener twice.
        scanAnimator.addUpdateListener(this);
        // Removing all listeners before adding one keeps exactly one progress listener even if
        // show() is called again.
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener(progressListener);
        scanImage.setVisibility(VISIBLE);
        scanAnimator.start();
        progressAnimator.start();
        messageView.setText(loadingText2);
        if (messageDelayed) {
            // Only posted when setMessageDelay enabled it; each hide path removes it again.
            postDelayed(showMessageRunnable, messageDelay);
        }
    }

    Runnable showMessageRunnable = new Runnable() {
        @Override
        public void run() {
            messageView.setText(secondaryText);
        }
    };

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Before layout the measured height is 0 and there is no track to place the line on, so
        // the update is skipped.
        int previewHeight = previewImage.getMeasuredHeight();
        if (previewHeight == 0) {
            return;
        }
        float resultFactor = 1.5f;
        float scanFactor = 0.2f;
        float value = (float) animation.getAnimatedValue();
        // Over the last 0.2 of the range (value 1.3 to 1.5) the line fades out: at 1.4, alpha =
        // (1.5 - 1.4) / 0.2 = 0.5. Within 0.01 of 1.5 the sweep turns, so the down-top drawable is
        // set once.
        if (value >= resultFactor - scanFactor) {
            scanImage.setAlpha((resultFactor - value) / scanFactor);
            if (Math.abs(value - resultFactor) < 0.01f) {
                if (scanDirection.getAndSet(-1) > 0) {
                    scanImage.setImageDrawable(downTopDrawable);
                }
            }
        } else if (value <= scanFactor) {
            // Over the first 0.2 the line fades in: at 0.1, alpha = 0.1 / 0.2 = 0.5. Near 0 it
            // switches back to the top-down drawable.
            scanImage.setAlpha(value / scanFactor);
            if (Math.abs(value) < 0.01f) {
                if (scanDirection.getAndSet(1) < 0) {
                    scanImage.setImageDrawable(topDownDrawable);
                }
            }
        } else {
            scanImage.setAlpha(1.0f);
        }
        // For example, a 400px preview with a 28dp offset of 84px at 3x density gives 316. At
        // value 0.75 the line is at 316 * 0.5 = 158px.
        int factor = previewHeight - scanOffset;
        float scanTranslation = factor * (value / resultFactor);
        scanImage.setTranslationY(scanTranslation);
    }
}
