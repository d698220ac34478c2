/*
 * Overlays a fixed whole-face mask image and plays a short blink on separate body and head mask
 * images that are stacked over it. ensureViews builds the child views and the animator set lazily,
 * and both setVisibility(VISIBLE) and startAnimation call it, so no child exists right after
 * construction. startAnimation loads the body and head images, hides them and runs one sequence of
 * alpha animators. Hiding the view or calling reset cancels that sequence. getProfileFocusRect
 * converts a fixed square from the whole mask's image coordinates into this view's coordinates.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;
import appenv.AppEnvironment;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceManager;

public class PhotoMaskView extends FrameLayout {
    private ImageView wholeMaskView;
    private ImageView bodyMaskView;
    private ImageView headMaskView;

    private AnimatorSet animatorSet;

    /**
     * Center of the focus square, given in the whole mask drawable's own pixel coordinates, before
     * the image matrix scales it to the view.
     */
    private static final PointF DEFAULT_POINT = new PointF(600, 380);

    /**
     * Translation matrix reused by getProfileFocusRect; it is allocated on first use and reset on
     * each call.
     */
    private Matrix matrix;

    public PhotoMaskView(Context context) {
        this(context, null);
    }

    public PhotoMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
        // The group draws nothing of its own, so this flag lets the framework skip its own drawing
        // while its children are still drawn.
        setWillNotDraw(true);
    }

    /**
     * Package-level accessor for the head image, which is null until ensureViews has run;
     * getBodyMaskView below does the same for the body image.
     */
    static ImageView getHeadMaskView(PhotoMaskView view) {
        return view.headMaskView;
    }

    static ImageView getBodyMaskView(PhotoMaskView view) {
        return view.bodyMaskView;
    }

    /**
     * Builds a 0 to 1 animator with no target, whose only effect is its length, so inside the
     * sequential set it acts as a pause of the given number of milliseconds.
     */
    private Animator createAnimator(int delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(delay);
        return animator;
    }

    private void ensureViews() {
        // The whole mask view doubles as the built-once flag, so everything below is created a
        // single time per instance.
        if (wholeMaskView != null) {
            return;
        }
        wholeMaskView = new ImageView(getContext());
        wholeMaskView.setId(View.generateViewId());
        wholeMaskView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // All three children share this one params object: full width less 14dp on each side,
        // height taken from the image, centered. They therefore occupy the same box, and because
        // of the order they are added, whole draws first, then body, with head on top.
        LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fillParams.setMargins(DimenUtil.dp(14.0f), 0, DimenUtil.dp(14.0f), 0);
        fillParams.gravity = Gravity.CENTER;
        addView(wholeMaskView, fillParams);
        // Only the whole mask image loads here, asynchronously through Glide; the body and head
        // images are set in startAnimation.
        Glide.with(AppEnvironment.getContext()).load(R.drawable.selfie_mask_whole).into(wholeMaskView);

        bodyMaskView = new ImageView(getContext());
        bodyMaskView.setId(View.generateViewId());
        bodyMaskView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(bodyMaskView, fillParams);

        headMaskView = new ImageView(getContext());
        headMaskView.setId(View.generateViewId());
        headMaskView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(headMaskView, fillParams);

        animatorSet = new AnimatorSet();
        // Within one blink pair the steps take 100, 100, 100, 120, 100, 100 and 100 ms, so a pair
        // lasts 720 ms. With the 360 ms pause between body and head, the whole sequence runs 720 +
        // 360 + 720 = 1800 ms.
        Animator animatorShowBody1 = ObjectAnimator.ofFloat(bodyMaskView, "alpha", 0.0f, 1.0f).setDuration(100);
        Animator animatorHideBody1 = ObjectAnimator.ofFloat(bodyMaskView, "alpha", 1.0f, 0.0f).setDuration(100);
        Animator animatorShowBody2 = ObjectAnimator.ofFloat(bodyMaskView, "alpha", 0.0f, 1.0f).setDuration(100);
        Animator animatorHideBody2 = ObjectAnimator.ofFloat(bodyMaskView, "alpha", 1.0f, 0.0f).setDuration(100);

        Animator animatorShowHead1 = ObjectAnimator.ofFloat(headMaskView, "alpha", 0.0f, 1.0f).setDuration(100);
        Animator animatorHideHead1 = ObjectAnimator.ofFloat(headMaskView, "alpha", 1.0f, 0.0f).setDuration(100);
        Animator animatorShowHead2 = ObjectAnimator.ofFloat(headMaskView, "alpha", 0.0f, 1.0f).setDuration(100);
        Animator animatorHideHead2 = ObjectAnimator.ofFloat(headMaskView, "alpha", 1.0f, 0.0f).setDuration(100);

        // 身体遮罩闪烁两次，停顿后头部遮罩闪烁两次
        animatorSet.playSequentially(
                animatorShowBody1,
                createAnimator(100),
                animatorHideBody1,
                createAnimator(120),
                animatorShowBody2,
                createAnimator(100),
                animatorHideBody2,
                createAnimator(360),

                animatorShowHead1,
                createAnimator(100),
                animatorHideHead1,
                createAnimator(120),
                animatorShowHead2,
                createAnimator(100),
                animatorHideHead2
        );
        animatorSet.addListener(new PhotoMaskAnimListener(this));
    }

    public void startAnimation() {
        ensureViews();
        // ensureViews must come first, because the head and body views are null until it runs.
        // Both images start fully transparent so that the first show animator fades them in from
        // zero.
        headMaskView.setImageDrawable(ResourceManager.getInstance().getTheme().getDrawable("selfie_mask_head.png"));
        headMaskView.setAlpha(0.0f);

        bodyMaskView.setImageDrawable(ResourceManager.getInstance().getTheme().getDrawable("selfie_mask_body.png"));
        bodyMaskView.setAlpha(0.0f);

        animatorSet.start();
    }

    /**
     * 以 {@link #DEFAULT_POINT} 为中心、边长 200px 的区域，
     * 经 {@link #wholeMaskView} 的图片矩阵映射后再平移到本 View 坐标系
     *
     * @return 返回聚焦区域
     */
    public RectF getProfileFocusRect() {
        // Requires ensureViews to have run, since the view reference is null before then, and the
        // whole mask to be laid out; until then its matrix and position do not reflect its final
        // size.
        Matrix imageMatrix = wholeMaskView.getImageMatrix();
        // The square spans 500 to 700 in x and 280 to 480 in y. If FIT_CENTER scaled the drawable
        // by 0.5 with no offset, mapRect would give 250 to 350 and 140 to 240, and the translation
        // below then adds the 14dp left margin to x.
        RectF rect = new RectF(DEFAULT_POINT.x - 100, DEFAULT_POINT.y - 100,
                +DEFAULT_POINT.x + 100, DEFAULT_POINT.y + 100);
        imageMatrix.mapRect(rect);
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        // The image matrix is relative to the image view, so the child's left and top shift the
        // rect into this layout's coordinates.
        matrix.postTranslate(wholeMaskView.getLeft(), wholeMaskView.getTop());
        matrix.mapRect(rect);

        return rect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Clears the mask state after a completion: a running blink is cancelled (its listener then
     * clears both images).
     */
    public void reset() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible only builds the children and does not start the blink; any other
        // visibility cancels a running blink.
        if (visibility == View.VISIBLE) {
            ensureViews();
        } else if (animatorSet != null) {
            animatorSet.cancel();
        }
    }


}
