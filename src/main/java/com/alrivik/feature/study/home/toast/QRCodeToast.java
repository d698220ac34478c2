/*
 * Overlay that reports QR and barcode detection results: a bottom toast with a tip, mask views
 * that fly from each detected code into the toast, and a full-width screenshot preview.
 * showDetectResult chooses the tip text, then either shows the toast at once or hides it and posts
 * a DetectAnimationTask, which later calls doAnimationInner to build the masks and the animations.
 * hideRunnable, reset and showScreenshot tear this state down again. The caller's MutableLiveData
 * mirrors whether the overlay is showing. A ToastStateListener is told when a new result appears
 * and when the toast is tapped.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import easing.BezierInterpolator;

@SuppressLint("ViewConstructor")
class QRCodeToast extends FrameLayout implements LifecycleObserver {

    public static final int DEFAULT_STATE = 0;

    private final TextView textView;
    private final ImageView screenshotView;
    private final ViewGroup toastView;

    /**
     * doAnimationInner fills both lists in the same loop, so entry j of maskPositions holds the
     * path for mask j; the zoomOut listener depends on that pairing.
     */
    private final List<QRCodeMaskView> maskViews = new ArrayList<>();
    private final List<PositionHolder> maskPositions = new ArrayList<>();

    /**
     * Shared with the caller: set to true when the overlay becomes visible, and to false on hide
     * and reset.
     */
    private final MutableLiveData<Boolean> visibleLiveData;

    private ToastStateListener toastStateListener;
    private AnimatorSet animatorSet;

    /**
     * The result currently shown, or null. When it is null, a pending doAnimationInner returns
     * without building masks.
     */
    private DrataTraResult detectResult;

    public QRCodeToast(Context context, @NonNull MutableLiveData<Boolean> isDetectorResultShowing) {
        super(context);

        // Inflated without attaching it, so it can be added below with its own bottom-centered
        // layout params and margins.
        toastView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.camera_rt_qr_code_toast, this, false);
        textView = toastView.findViewById(R.id.camera_rt_qr_code_text);
        textView.setText(null);
        ImageView ivQrIcon = toastView.findViewById(R.id.iv_qr_icon);
        int dp8 = (int) DimenUtil.dpToPx(8);
        Drawable d = ResourceUtil.createRoundRectDrawable(dp8, dp8, dp8, dp8, 0xFF0D53FF);
        toastView.setBackgroundDrawable(d);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lp.leftMargin = (int) DimenUtil.dpToPx(30);
        lp.rightMargin = (int) DimenUtil.dpToPx(30);
        lp.bottomMargin = (int) DimenUtil.dpToPx(90);

        setVisibility(GONE);
        addView(toastView, lp);

        screenshotView = new ImageView(getContext());
        screenshotView.setVisibility(GONE);
        addView(screenshotView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.visibleLiveData = isDetectorResultShowing;
        // The shared flag starts as not showing, whatever value the caller passed in.
        this.visibleLiveData.setValue(false);

        // A tap passes on the stored result, which is null after a hide or a reset.
        toastView.setOnClickListener(v -> {
            final ToastStateListener listener = toastStateListener;
            if (listener != null) {
                final DrataTraResult detectResult = this.detectResult;
                listener.onQRCodeClick(detectResult);
            }
        });
    }

    private boolean isScreenShotShwoing() {
        return screenshotView.getVisibility() == VISIBLE;
    }

    /**
     * Acts only while the flag reads TRUE, so running it a second time changes nothing. It runs
     * delayed from showDetectResult and directly from reset.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (visibleLiveData.getValue() == Boolean.TRUE) {
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                detectResult = null;
                toastView.setVisibility(INVISIBLE);
                // INVISIBLE rather than GONE keeps the overlay in layout, so it keeps its measured
                // size.
                setVisibility(INVISIBLE);
                visibleLiveData.setValue(false);
            }
        }
    };

    public View getView() {
        return this;
    }

    /**
     * hideRunnable does nothing once the flag is already false, so the steps after it repeat the
     * cleanup without any condition.
     */
    public void reset() {
        removeCallbacks(hideRunnable);
        detectResult = null;
        hideRunnable.run();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        textView.setText(null);
        visibleLiveData.setValue(false);
        screenshotView.setVisibility(GONE);
    }

    public void hideScreenshot() {
        screenshotView.setVisibility(GONE);
    }

    /**
     * Scales the bitmap to the overlay's width and keeps its aspect ratio, using the screen width
     * before the first measure. For example, a 1080x1920 bitmap on a 720px-wide overlay gets a
     * height of 1280. top shifts the preview down.
     */
    public void showScreenshot(@NonNull Bitmap bitmap, int top) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w;
        if (getMeasuredWidth() <= 0) {
            w = ScreenMetrics.instance.getScreenWidth();
        } else {
            w = getMeasuredWidth();
        }
        final ImageView imageView = screenshotView;
        imageView.getLayoutParams().width = w;
        imageView.getLayoutParams().height = (int) ((height / (float) width) * w);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
        imageView.setBackgroundColor(ResourceUtil.getColorWithAlpha(0xFF0000FF, 0.3f));
        imageView.setTranslationY(top);
        // A preview replaces any running fly-in animation, pending hide, masks and stored result,
        // and hides the toast.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        removeCallbacks(hideRunnable);
        removeMaskViews();
        detectResult = null;
        imageView.setAlpha(0f);
        imageView.animate()
                .alpha(1f).setDuration(200)
                .start();
        // The flag is set only on the change to visible, which avoids sending the same LiveData
        // value again.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            visibleLiveData.setValue(true);
        }
        // While the preview shows, showDetectResult drops every result until hideScreenshot or
        // reset hides the preview.
        toastView.setVisibility(GONE);
    }

    /**
     * A null result or one without text does not hide anything at once: it schedules hideRunnable
     * after 3.5 s, and the next result with text cancels every pending hide.
     */
    public void showDetectResult(DrataTraResult detectResult) {
        if (isScreenShotShwoing()) {
            return;
        }
        final Runnable hideRunnable = this.hideRunnable;
        if (detectResult != null && detectResult.hasText()) {
            final DrataTraResult cur = this.detectResult;
            boolean isSame = false;
            // When the stored result isSubsetOf the new one, only the text is refreshed. The
            // stored result is kept, and the listener call and animation are skipped.
            if (cur != null && cur.isSubsetOf(detectResult)) {
                isSame = true;
            } else {
                this.detectResult = detectResult;
            }
            String text;
            // A single URL uses the visit tip, and so does a multi-code result where hasQrBar is
            // true. A single non-URL code is formatted into its own string. Other multi-code
            // results use the search tip.
            if (detectResult.isSingle()) {
                if (URLUtil.isUrl(detectResult.getFirstText())) {
                    text = ResourceUtil.getString(R.string.sk_qrcode_visit_tip);
                } else {
                    String result = detectResult.getFirstText();
                    text = String.format(ResourceUtil.getString(R.string.QRCodeToast_c46b3746), result);
                }
            } else {
                if (detectResult.hasQrBar()) {
                    text = ResourceUtil.getString(R.string.sk_qrcode_visit_tip);
                } else {
                    text = ResourceUtil.getString(R.string.sk_qrcode_search_tip);
                }
            }

            removeCallbacks(hideRunnable);
            setVisibility(VISIBLE);
            visibleLiveData.setValue(true);
            textView.setText(text);

            if (!isSame) {
                final ToastStateListener listener = toastStateListener;
                if (listener != null) {
                    listener.onQRCodeShow(this.detectResult);
                }

                // A lone ONE_BAR item shows the toast directly and removes all masks. Any other
                // result hides the toast and posts DetectAnimationTask, so the masks are built
                // only after layout.
                if (this.detectResult.isSingle() && this.detectResult.getFirstItem().type == DrataTraResultItem.QRCodeType.ONE_BAR) {
                    toastView.setVisibility(VISIBLE);
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                    removeMaskViews();
                } else {
                    toastView.setVisibility(INVISIBLE);
                    ThreadManager.post(new DetectAnimationTask(this));
                }
            }
        } else {
            postDelayed(hideRunnable, 3500);
        }
    }

    /**
     * Static accessors that let other classes in this package reach the private animation set,
     * toast view and mask list.
     */
    static AnimatorSet getAnimatorSet(QRCodeToast toast) {
        return toast.animatorSet;
    }

    static ViewGroup getToastView(QRCodeToast toast) {
        return toast.toastView;
    }

    static List<QRCodeMaskView> getMaskViews(QRCodeToast toast) {
        return toast.maskViews;
    }

    /**
     * Needs a laid-out toast attached to a View parent: it maps normalized bounds through the
     * parent's measured size and uses toastView's left and top as the fly-in target. Any running
     * set is cancelled first, even when a cleared result then ends the call early.
     */
    static void doAnimationInner(QRCodeToast toast) {
        if (toast.animatorSet != null && toast.animatorSet.isRunning()) {
            toast.animatorSet.cancel();
            toast.animatorSet = null;
        }
        if (toast.detectResult == null) {
            return;
        }

        toast.removeMaskViews();
        toast.maskPositions.clear();
        final int w = ((View) toast.getParent()).getMeasuredWidth();
        final int h = ((View) toast.getParent()).getMeasuredHeight();
        for (DrataTraResultItem item : toast.detectResult.items) {
            if (item == null) {
                continue;
            }
            // Items with null bounds or fewer than four values get no mask, so there may be fewer
            // masks than items.
            float[] bounds = item.bounds;
            if (bounds == null || bounds.length < 4) {
                continue;
            }
            QRCodeMaskView maskView = new QRCodeMaskView(toast.getContext());

            // bounds hold left, top, right and bottom as fractions of the parent's size; for
            // example, 0.25 on a 1080px-wide parent gives 270px.
            int left = (int) (item.bounds[0] * w);
            int top = (int) (item.bounds[1] * h);
            int right = (int) (item.bounds[2] * w);
            int bottom = (int) (item.bounds[3] * h);
            // Each mask is square, sized from the box width and capped at 48dp, then centered in
            // the box. For example, a 200px-wide box on a 3x screen gets a 144px mask, offset by
            // (200-144)/2 = 28px.
            int sizePx = Math.min(right - left, (int) DimenUtil.dpToPx(48));
            toast.addView(maskView, new FrameLayout.LayoutParams(sizePx, sizePx));
            left = (int) (left + ((right - left - sizePx) / 2f));
            top = (int) (top + ((bottom - top - sizePx) / 2f));
            maskView.setTranslationX(left);
            maskView.setTranslationY(top);
            maskView.setVisibility(GONE);
            toast.maskViews.add(maskView);

            PositionHolder position = new PositionHolder();
            position.start[0] = left;
            position.start[1] = top;
            // Masks sit at the overlay's top-left, so their translation equals their position, and
            // the toast's left and top serve directly as the end point.
            position.end[0] = toast.toastView.getLeft();
            position.end[1] = toast.toastView.getTop();
            toast.maskPositions.add(position);
        }

        // The sequence is appear (popUp and slowUp together for 500 ms), then wave after a 2 s
        // delay (zoomOut for 400 ms, then waveForth for 500 ms).
        toast.animatorSet = new AnimatorSet();
        final AnimatorSet appear = new AnimatorSet();
        final ValueAnimator popUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        popUp.setDuration(500);
        popUp.setInterpolator(new BezierInterpolator(0.785f, 1.65f, 1.0f, 0.875f));
        popUp.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            for (int j = 0; j < toast.maskViews.size(); j++) {
                final View v = toast.maskViews.get(j);
                v.setScaleX(progress);
                v.setScaleY(progress);
            }
            toast.toastView.setScaleX(progress);
            toast.toastView.setScaleY(progress);
        });
        final ValueAnimator slowUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        slowUp.setDuration(500);
        slowUp.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            // Slides the toast from 90dp above its resting place down to 0; for example, progress
            // 0.5 gives -45dp.
            toast.toastView.setTranslationY((0 - (-DimenUtil.dpToPx(90))) * progress + (-DimenUtil.dpToPx(90)));
        });
        appear.playTogether(popUp, slowUp);

        // 第二段动画
        final AnimatorSet wave = new AnimatorSet();
        final ValueAnimator zoomOut = ValueAnimator.ofFloat(0.0f, 1.0f);
        zoomOut.setDuration(400);
        zoomOut.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            for (int j = 0; j < toast.maskViews.size(); j++) {
                final View v = toast.maskViews.get(j);
                // During the first quarter (100 ms) each mask grows from 1.0 to 1.1; for example,
                // progress 0.2 gives a scale of 1.08.
                if (progress <= 0.25f) {
                    float zoomInProgress = 0.1f * progress * 4f;
                    v.setScaleX(1f + zoomInProgress);
                    v.setScaleY(1f + zoomInProgress);
                } else {
                    // The last three quarters are rescaled to 0..1, moving the mask in a straight
                    // line to the toast while it shrinks from 1.1 to 0. For example, progress
                    // 0.625 gives 0.5: halfway along, at scale 0.55.
                    float animationProgress = (progress - 0.25f) * 4f / 3f;
                    PositionHolder position = toast.maskPositions.get(j);
                    int x = (int) (position.start[0] + ((position.end[0] - position.start[0]) * animationProgress));
                    int y = (int) (position.start[1] + ((position.end[1] - position.start[1]) * animationProgress));
                    v.setTranslationX(x);
                    v.setTranslationY(y);
                    v.setScaleX((1f - animationProgress) * 1.1f);
                    v.setScaleY((1f - animationProgress) * 1.1f);
                }
                // The rotation runs from 0 to 45 degrees across all of zoomOut, in both phases.
                v.setRotation(45f * progress);
            }
        });

        final ValueAnimator waveForth = ValueAnimator.ofFloat(0.0f, 1.0f);
        waveForth.setDuration(500);
        // CycleInterpolator(2) runs the progress through two sine cycles between -1 and 1, so the
        // toast shakes by ±5dp and ends at rest.
        waveForth.setInterpolator(new CycleInterpolator(2));
        waveForth.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            toast.toastView.setTranslationX(DimenUtil.dpToPx(5f) * progress);
        });

        wave.setStartDelay(2000);
        wave.playSequentially(zoomOut, waveForth);

        toast.animatorSet.playSequentially(appear, wave);
        toast.animatorSet.addListener(new QRCodeToastListener(toast));
        toast.animatorSet.start();

        // 震动
        final DrataTraResult detectResult = toast.detectResult;
        // A 20 ms pulse fires only for a result marked ready. From API 26 on, it uses a one-shot
        // effect at amplitude 50 on the 1..255 scale. Any exception from the vibrator is
        // swallowed, so the animation already started is unaffected.
        if (detectResult != null && detectResult.ready) {
            Context mContext = toast.getContext();
            try {
                final Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(20, 50));
                    } else {
                        v.vibrate(20);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Detaches every mask and empties the list. maskPositions stays as it is until the next
     * doAnimationInner clears it.
     */
    private void removeMaskViews() {
        for (int i = 0; i < maskViews.size(); i++) {
            final QRCodeMaskView v = maskViews.get(i);
            if (v != null) removeView(v);
        }
        maskViews.clear();
    }

    public void setToastStateListener(ToastStateListener toastStateListener) {
        this.toastStateListener = toastStateListener;
    }

    /**
     * Start and end translations in pixels for one mask: its centered spot over the code, and the
     * toast's top-left.
     */
    private static class PositionHolder {
        private final int[] start = new int[2];
        private final int[] end = new int[2];
    }

    /**
     * onQRCodeShow fires only for a result that is not treated as the same as the stored one.
     * onQRCodeClick fires on a toast tap with the stored result.
     */
    public interface ToastStateListener {
        void onQRCodeClick(DrataTraResult result);

        void onQRCodeShow(DrataTraResult result);
    }

}
