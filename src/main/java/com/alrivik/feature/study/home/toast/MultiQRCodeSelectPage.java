package com.alrivik.feature.study.home.toast;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * Full-screen page shown when one camera frame holds several codes: the frozen preview with a
 * mask on each code. Tapping a mask sends the code through the view model's item click event;
 * tapping anywhere else sends the close event. The masks pop up and then breathe, the grow and
 * shrink sets starting each other in turn.
 */
@SuppressLint("ViewConstructor")
public class MultiQRCodeSelectPage extends FrameLayout {

    private final DrataTraResult detectResult;
    private final TabToastVModel vModel;
    private final ImageView previewView;
    private final List<View> maskViews = new ArrayList<>();
    private AnimatorSet animatorSet;
    private AnimatorSet growSet;
    private AnimatorSet shrinkSet;

    public MultiQRCodeSelectPage(@NonNull Context context, DrataTraResult detectResult, TabToastVModel vModel) {
        super(context);
        this.detectResult = detectResult;
        this.vModel = vModel;
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap preview = vModel.getPreviewBitmap().getValue();
        if (preview != null) {
            previewView.setImageBitmap(preview);
        }
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Dims the preview so the masks stand out.
        View dimView = new View(context);
        dimView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> vModel.getCloseEvent().sendEvent(null));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(() -> layoutMasks(w, h));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /** The breathing sets restart each other when they end, so their listeners go first. */
    private void cancelAnimation() {
        if (growSet != null) {
            growSet.removeAllListeners();
            growSet.cancel();
            growSet = null;
        }
        if (shrinkSet != null) {
            shrinkSet.removeAllListeners();
            shrinkSet.cancel();
            shrinkSet = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Bounds are fractions of the page size, e.g. 0.25 of a 1080px wide page gives x=270. The mask
     * side is the code width capped at 48dp, centred inside the code box.
     */
    private void layoutMasks(int w, int h) {
        for (View maskView : maskViews) {
            removeView(maskView);
        }
        maskViews.clear();
        if (detectResult == null) {
            return;
        }
        for (final DrataTraResultItem item : detectResult.items) {
            if (item == null || item.bounds == null || item.bounds.length < 4) {
                continue;
            }
            int left = (int) (item.bounds[0] * w);
            int top = (int) (item.bounds[1] * h);
            int right = (int) (item.bounds[2] * w);
            int bottom = (int) (item.bounds[3] * h);
            int sizePx = Math.min(right - left, (int) DimenUtil.dpToPx(48));
            QRCodeMaskView maskView = new QRCodeMaskView(getContext());
            addView(maskView, new LayoutParams(sizePx, sizePx));
            maskView.setTranslationX(left + ((right - left - sizePx) / 2f));
            maskView.setTranslationY(top + ((bottom - top - sizePx) / 2f));
            maskView.setScaleX(0f);
            maskView.setScaleY(0f);
            maskView.setOnClickListener(v -> vModel.getItemClickEvent().sendEvent(item));
            maskViews.add(maskView);
        }
        startAnimation();
    }

    private void startAnimation() {
        cancelAnimation();
        final ValueAnimator popUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        popUp.setDuration(500);
        popUp.addUpdateListener(animation -> setMaskScale((float) animation.getAnimatedValue()));

        final AnimatorSet grow = new AnimatorSet();
        final ValueAnimator growAnimator = ValueAnimator.ofFloat(1.0f, 1.1f);
        growAnimator.setDuration(400);
        growAnimator.addUpdateListener(animation -> setMaskScale((float) animation.getAnimatedValue()));
        grow.play(growAnimator);

        final AnimatorSet shrink = new AnimatorSet();
        final ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1.1f, 1.0f);
        shrinkAnimator.setDuration(400);
        shrinkAnimator.addUpdateListener(animation -> setMaskScale((float) animation.getAnimatedValue()));
        shrink.play(shrinkAnimator);

        grow.addListener(new MultiQRCodeSelectStartListener(this, shrink));
        shrink.addListener(new MultiQRCodeSelectEndListener(this, grow));

        growSet = grow;
        shrinkSet = shrink;
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(popUp, grow);
        animatorSet.start();
    }

    private void setMaskScale(float scale) {
        for (View maskView : maskViews) {
            maskView.setScaleX(scale);
            maskView.setScaleY(scale);
        }
    }
}
