/*
 * A fixed-size filter tile with a 24dp icon over a bold name, plus an optional tag, badge,
 * recommendation mark and right-edge divider. bind attaches a FilterInfo2 and resets animation
 * state when the config object changes. startAnimation then plays a Lottie clip in place of the
 * static icon, when the config has a resource URL, and asks the inner MainContainer to trace its
 * border and fade it out. setSelect swaps the container background and name styling, and a
 * selected tile skips startAnimation. The enabled flag and disable message are only stored for
 * callers to read.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

final class FilterItemView extends FrameLayout {
    // ITEM 的高宽
    public static final int ITEM_HEIGHT;
    public static final int ITEM_WIDTH;
    /**
     * Width of the divider created in setShowDivider.
     */
    public static final int LINE_WIDTH = app.sysinfo.DimenUtil.dpToPx((float) 1);

    static {
        // The tile is fixed at 60dp wide and 62dp high; the constructor uses these for both the
        // inner container and this view's own layout params.
        ITEM_HEIGHT = app.sysinfo.DimenUtil.dpToPx((float) 62);
        ITEM_WIDTH = app.sysinfo.DimenUtil.dpToPx((float) 60);
    }
    /**
     * Vertical container that, besides laying out its children, paints an animated outline while
     * animating is true. The outline is two paths from the top edge, one running clockwise and one
     * counter-clockwise around the rounded rectangle. Each is drawn up to half its length times
     * progress, so the halves grow together and at progress 1 cover the whole border.
     */
    public static class MainContainer extends LinearLayout {
        private final int cornerRadius = app.sysinfo.DimenUtil.dpToPx(8);
        private final float strokeWidth = app.sysinfo.DimenUtil.dpToPx((float) 2);
        /**
         * Runs from 0 to 1, driven by the enter animator.
         */
        private float progress = 0;// 控制绘制路径的百分比
        /**
         * Outline alpha from 0 to 255; lowered by the exit fade and reset to 255 when the enter
         * animation starts.
         */
        private int borderAlpha = 0XFF;
        private final Paint paint;
        /**
         * Gates drawing in onDraw. It is set when the enter animation starts and cleared by
         * cancelEnterAnimation or when the exit fade ends or is cancelled.
         */
        private boolean animating = false;
        private ValueAnimator enterAnimator;
        private ValueAnimator exitAnimator;
        private final Path pathOuter;
        private final Path pathInner;
        private final PathMeasure pathMeasure;
        private final Path pathProgress;
        private final RectF rectF = new RectF();

        public MainContainer(Context context) {
            super(context);
            paint = new Paint();
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0xffeeeeee);
            paint.setStyle(Paint.Style.STROKE);
            // Layouts skip onDraw by default; without this the outline would never be painted.
            setWillNotDraw(false);
            pathOuter = new Path();
            pathProgress = new Path();
            pathInner = new Path();
            pathMeasure = new PathMeasure();
        }

        public void cancelEnterAnimation() {
            // Clearing the flag first means onDraw stops painting the outline, and a pending
            // playExitAnimation call then returns early.
            animating = false;
            if (enterAnimator != null && enterAnimator.isRunning()) {
                enterAnimator.cancel();
            }
        }

        public void playExitAnimation() {
            // 没有在播放动画则无需退出
            if (!animating) {
                return;
            }
            // Built lazily once and reused: it fades the alpha from 255 to 0 over 120 ms and
            // redraws on each frame.
            if (exitAnimator == null) {
                exitAnimator = ValueAnimator.ofInt(255, 0);
                exitAnimator.setDuration(120);
                exitAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Ending or cancelling the fade clears animating, so the faded outline is
                        // no longer drawn at all.
                        animating = false;
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        super.onAnimationEnd(animation);
                    }
                });
                exitAnimator.addUpdateListener(animation -> {
                    borderAlpha = (int) animation.getAnimatedValue();
                    invalidate();
                });
            }
            if (exitAnimator.isRunning()) {
                return;
            }
            exitAnimator.start();
        }

        public void playEnterAnimation() {
            // Built lazily once; progress goes from 0 to 1 over 800 ms and each frame redraws.
            if (enterAnimator == null) {
                enterAnimator = ValueAnimator.ofFloat(0, 1);
                // 左右两条路径同时绘制
                enterAnimator.setDuration(800);
                enterAnimator.addUpdateListener(animation -> {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                });
                enterAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Restoring full alpha here undoes an earlier exit fade, which leaves
                        // borderAlpha at 0.
                        borderAlpha = 0XFF;
                        super.onAnimationStart(animation);
                    }
                });
            }
            // A second call while running is ignored rather than restarting the trace.
            if (enterAnimator.isRunning()) {
                return;
            }
            animating = true;
            enterAnimator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!animating) {
                return;
            }
            // Insetting by half the stroke keeps the stroke, which is centred on the path, inside
            // the view bounds.
            float top = strokeWidth / 2;
            float left = strokeWidth / 2;
            float right = getMeasuredWidth() - strokeWidth / 2;
            float bottom = getMeasuredHeight() - strokeWidth / 2;
            // Keeps the RGB at EEEEEE and puts borderAlpha in the top byte; for example,
            // borderAlpha 128 gives 0x80EEEEEE.
            paint.setColor((borderAlpha << 24 | 0XFFFFFF) & 0XFFEEEEEE);
            pathOuter.reset();
            // The outer path starts on the top edge and goes clockwise: right edge, bottom, left
            // edge, then back to the top.
            pathOuter.setLastPoint(right / 2, top);
            pathOuter.lineTo(right - cornerRadius, top);
            rectF.set(right - cornerRadius * 2, top, right, cornerRadius * 2);
            pathOuter.arcTo(rectF, -90, 90);
            pathOuter.lineTo(right, bottom - cornerRadius);
            rectF.set(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom);
            pathOuter.arcTo(rectF, 0, 90);
            pathOuter.lineTo(cornerRadius, bottom);
            rectF.set(left, bottom - cornerRadius * 2, cornerRadius * 2, bottom);
            pathOuter.arcTo(rectF, 90, 90);
            pathOuter.lineTo(left, cornerRadius);
            rectF.set(left, top, cornerRadius * 2, cornerRadius * 2);
            pathOuter.arcTo(rectF, -180, 90);
            pathOuter.close();

            pathInner.reset();
            // The inner path starts at the same point and runs the other way, using negative sweep
            // angles on each corner arc.
            pathInner.setLastPoint(right / 2, top);
            pathInner.lineTo(left + cornerRadius, top);
            rectF.set(left, top, cornerRadius * 2, cornerRadius * 2);
            pathInner.arcTo(rectF, -90, -90);
            pathInner.lineTo(left, bottom - cornerRadius);
            rectF.set(left, bottom - cornerRadius * 2, cornerRadius * 2, bottom);
            pathInner.arcTo(rectF, -180, -90);
            pathInner.lineTo(right - cornerRadius, bottom);
            rectF.set(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom);
            pathInner.arcTo(rectF, 90, -90);
            pathInner.lineTo(right, top + cornerRadius);
            rectF.set(right - cornerRadius * 2, top, right, cornerRadius * 2);
            pathInner.arcTo(rectF, 0, -90);
            pathInner.close();
            // forceClosed is true, so the measured length includes the closing segment. getSegment
            // from 0 to length × progress × 0.5 gives, at progress 0.5, a quarter of the outline
            // on each side.
            pathMeasure.setPath(pathOuter, true);
            pathProgress.reset();
            float pathLength = pathMeasure.getLength();
            pathMeasure.getSegment(0, pathLength * progress * 0.5f, pathProgress, true);
            canvas.drawPath(pathProgress, paint);
            pathMeasure.setPath(pathInner, true);
            pathProgress.reset();
            pathLength = pathMeasure.getLength();
            pathMeasure.getSegment(0, pathLength * progress * 0.5f, pathProgress, true);
            canvas.drawPath(pathProgress, paint);
        }
    }

    private final MainContainer container;
    /**
     * Rounded selection background, created on the first selection and reused afterwards.
     */
    private Drawable selectBackground;
    /**
     * Lottie load for the bound config. It is created on the first startAnimation and dropped in
     * bind when the config changes.
     */
    private LottieTask<LottieComposition> animationTask;
    private final ImageView iconImage;
    private final ImageView recIcon;
    private final MarqueeTextView nameText;
    private final TextView badgeText;
    private final FilterAnimationLoader animationLoader;
    private final ImageView tagIcon;
    private final LottieAnimationViewEx animationView;
    private View divider;
    public FilterItemView(@NonNull Context context) {
        super(context);
        animationLoader = new FilterAnimationLoader(context);
        container = new MainContainer(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        params.gravity = Gravity.BOTTOM;
        addView(container, params);
        FrameLayout iconContainer = new FrameLayout(context);
        // -1 by -1 is MATCH_PARENT; with weight 1 the icon area takes the height left after the
        // name text.
        LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams(-1, -1);
        nParams.weight = 1;
        container.addView(iconContainer, nParams);
        iconImage = new ImageView(context);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        params = new LayoutParams(app.sysinfo.DimenUtil.dpToPx(24), app.sysinfo.DimenUtil.dpToPx(24));
        params.gravity = Gravity.CENTER;
        iconContainer.addView(iconImage, params);

        animationView = new LottieAnimationViewEx(context);
        params = new LayoutParams(app.sysinfo.DimenUtil.dpToPx(24), app.sysinfo.DimenUtil.dpToPx(24));
        params.gravity = Gravity.CENTER;
        animationView.setVisibility(View.GONE);
        iconContainer.addView(animationView, params);
        // Swaps the clip and the static icon. While the clip plays, the icon is INVISIBLE so it
        // keeps its space; it is shown again on end or cancel.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animationView.setVisibility(GONE);
                iconImage.setVisibility(VISIBLE);
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(GONE);
                iconImage.setVisibility(VISIBLE);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationView.setVisibility(VISIBLE);
                iconImage.setVisibility(INVISIBLE);
                super.onAnimationStart(animation);
            }
        });

        nameText = new MarqueeTextView(context);
        nameText.setTextSize(12);
        nameText.setTextColor(Color.WHITE);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTypeface(null, Typeface.BOLD);
        // -1 by -2 means full width and wrapped height.
        nParams = new LinearLayout.LayoutParams(-1, -2);
        nParams.gravity = Gravity.CENTER_HORIZONTAL;
        nParams.topMargin = app.sysinfo.DimenUtil.dpToPx(4);
        nParams.bottomMargin = app.sysinfo.DimenUtil.dpToPx(4);
        container.addView(nameText, nParams);

        tagIcon = new ImageView(context);
        params = new LayoutParams(app.sysinfo.DimenUtil.dpToPx(20), app.sysinfo.DimenUtil.dpToPx(10));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        tagIcon.setVisibility(View.GONE);
        iconContainer.addView(tagIcon, params);

        badgeText = new TextView(context);

        // The badge sits on the tile's top-right corner, outside the container, in a square sized
        // by FilterSelectPanel.cornerRadius.
        params = new LayoutParams(FilterSelectPanel.cornerRadius, FilterSelectPanel.cornerRadius);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        badgeText.setTextColor(Color.WHITE);
        badgeText.setTextSize(10);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setVisibility(GONE);
        addView(badgeText, params);

        recIcon = new ImageView(context);
        params = new LayoutParams(app.sysinfo.DimenUtil.dpToPx(28), app.sysinfo.DimenUtil.dpToPx(18));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        recIcon.setVisibility(GONE);
        recIcon.setImageResource(R.drawable.paper_edit_filter_item_rec_icon);
        recIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(recIcon, params);
        // Sets LinearLayout params on itself, so the tile carries its fixed size when added to a
        // LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
    }

    /**
     * Cancels and hides the Lottie clip only when a task exists; the animator listener restores
     * the static icon on cancel. The border animation is stopped in every case.
     */
    public void stopAnimation() {
        if (animationTask != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(GONE);
        }
        container.cancelEnterAnimation();
    }

    void hideTagIcon() {
        tagIcon.setVisibility(GONE);
    }
    /**
     * Stored by bind and read back through isEnable; nothing in this class acts on it.
     */
    private boolean enabled;
    /**
     * Message supplied with bind for callers to show; this class does not use it itself.
     */
    @Nullable
    private String disableToast;

    @Nullable
    public String getDisableToast() {
        return disableToast;
    }

    private FilterInfo2 uiConfig;

    public FilterInfo2 getUIConfig() {
        return uiConfig;
    }

    /**
     * Runs when the task's composition has loaded. It hands the composition to the view, marks it
     * ready so later startAnimation calls can replay it directly, and plays it now.
     */
    private final LottieListener<LottieComposition> animationListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            animationView.setComposition(composition);
            compositionReady = true;
            animationView.playAnimation();
        }
    };
    private boolean compositionReady = false;

    public void hideBadge() {
        badgeText.setVisibility(GONE);
        badgeText.setBackgroundDrawable(null);
    }

    private boolean showDivider;

    public void setShowDivider(boolean showDivider) {
        // Does nothing when the flag is unchanged. The divider is created on first show, pinned
        // 1dp wide and 27dp tall at the right edge, and afterwards only toggled between VISIBLE
        // and GONE.
        if (this.showDivider == showDivider) {
            return;
        }
        this.showDivider = showDivider;
        if (showDivider) {
            if (divider == null) {
                Context context = getContext();
                divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#F0F1F7"));
                LayoutParams params = new LayoutParams(LINE_WIDTH, app.sysinfo.DimenUtil.dpToPx((float) 27));
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(divider, params);
            }
            divider.setVisibility(VISIBLE);
        } else {
            if (divider != null) {
                divider.setVisibility(GONE);
            }
        }
    }

    public boolean isEnable() {
        return enabled;
    }

    public void bind(FilterInfo2 uiConfig, boolean enable, @Nullable String disableToast) {
        // Reference comparison: rebinding the same object keeps the loaded composition. A new
        // object stops animations, detaches the listener from the old task so a late load cannot
        // play here, and forces a fresh load.
        if (this.uiConfig != uiConfig) {
            stopAnimation();
            if (animationTask != null) {
                animationTask.removeListener(animationListener);
                animationTask = null;
            }
            compositionReady = false;
        }
        this.enabled = enable;
        this.disableToast = disableToast;
        this.uiConfig = uiConfig;
        String name = uiConfig.getTitle();
        nameText.setText(name);
        // The icon drawable is built from the subtitle value through ImageSourceUtils.
        Drawable src = ImageSourceUtils.getDrawable(uiConfig.getSubtitle());
        iconImage.setImageDrawable(src);
        // The tag shows only when a tips icon exists and hasWidthTips is false; this branch leaves
        // the badge as it is. Otherwise both the badge and the tag are hidden.
        if (uiConfig.getWidthTipsIcon() != null && !uiConfig.hasWidthTips()) {
            showTagIcon(uiConfig);
        } else {
            hideBadge();
            hideTagIcon();
        }
    }

    void showTagIcon(FilterInfo2 uiConfig) {
        ViewGroup.LayoutParams params = tagIcon.getLayoutParams();
        // The size array is read as width then height and written into the existing layout params.
        params.width = uiConfig.getWidthTipsSize()[0];
        params.height = uiConfig.getWidthTipsSize()[1];
        tagIcon.setImageDrawable(ResourceUtil.getDrawable(uiConfig.getWidthTipsIcon()));
        tagIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for an unbound or selected tile. The Lottie task is created once per bound config; when
     * its composition is already loaded it is played at once, otherwise the listener plays it when
     * loading finishes.
     */
    public void startAnimation() {
        if (uiConfig == null || selected) {
            return;
        }
        // Only configs with a resource URL get a Lottie clip; the border trace below runs either
        // way.
        if (uiConfig.getResourceUrl() != null) {
            if (animationTask == null) {
                animationTask = animationLoader.loadAnimation(animationView, uiConfig);
                // loadAnimation may return null; then no listeners are attached and the next call
                // tries the load again.
                if (animationTask != null) {
                    animationTask.addListener(animationListener);
                    animationTask.addFailureListener(result -> {
                        app.context2.Logger2.log("", result);
                    });
                }
            }
            // On later calls the composition is already set on the view, so it is replayed here.
            // On the first call the listener plays it once loading finishes.
            if (animationTask != null && compositionReady) {
                animationView.playAnimation();
            }
        }
        container.playEnterAnimation();
        // Enter takes 800 ms, so the full outline holds for about 1200 ms before the 120 ms fade.
        // If the border was cancelled in the meantime, the posted call returns early because
        // animating is false.
        container.postDelayed(() -> container.playExitAnimation(), 2000);
    }

    public void setRecommended(boolean recommended) {
        if (recommended) {
            // The image resource is set again every time the mark is shown.
            recIcon.setImageResource(R.drawable.paper_edit_filter_item_rec_icon);
            recIcon.setVisibility(View.VISIBLE);
        } else {
            recIcon.setVisibility(View.GONE);
        }
    }

    private boolean selected;

    public void setSelect(boolean selected) {
        // The flag also makes startAnimation do nothing while selected.
        this.selected = selected;
        MarqueeTextView nameView = nameText;
        if (selected) {
            // The rounded background, 8dp on every corner, is made once and reused across toggles.
            if (selectBackground == null) {
                selectBackground = ResourceUtil.createRoundRectDrawable(
                        app.sysinfo.DimenUtil.dpToPx((float) 8),
                        app.sysinfo.DimenUtil.dpToPx((float) 8),
                        app.sysinfo.DimenUtil.dpToPx((float) 8),
                        app.sysinfo.DimenUtil.dpToPx((float) 8),
                        Color.parseColor("#F0F1F7")
                );
            }
            container.setBackgroundDrawable(selectBackground);
            nameView.setTextColor(0xCC000000);
            // The name scrolls as a marquee only while selected; unselected names use a lighter
            // text colour and stay still.
            nameView.setMarquee(true);
        } else {
            container.setBackgroundDrawable(null);
            nameView.setTextColor(0x66000000);
            nameView.setMarquee(false);
        }
    }
}
