/*
 * Shows a classification banner in two forms: a full-width expanded bar and a compact pill at the
 * bottom-left. Each value from the controller's result LiveData pairs banner data with a one-time
 * flag: one-time banners open expanded and collapse after the data's duration in a 480 ms
 * animation, and others appear compact at once. The animation slides the expanded bar's icon,
 * title and close button onto their compact twins and shrinks its background to the compact size
 * before the views swap. A state field lets dismiss, new data and animator callbacks interrupt one
 * another; clicks act only while the mediator's value is false.
 */
package com.alrivik.feature.study.edit.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class BannerView extends FrameLayout {

    /**
     * DISMISS makes startAnimation return early, ANIMATION makes new data cancel the running
     * animator, and the animator's cancel callback branches on this value.
     */
    private State state;
    private final SketchView sketchView;
    private final DetailView detailView;
    private BannerUIData data;
    private BannerListener listener;
    private ValueAnimator animator;
    private BannerController viewModel;
    /**
     * True from the moment non-null data is shown until dismiss(); exposed through isShowing().
     */
    private boolean showing = false;

    /**
     * Posted with the data's duration each time the expanded form is shown, so the bar collapses
     * by itself; removed whenever the banner is dismissed, reshown or switched to the compact
     * form.
     */
    private final Runnable dismissRunnable = this::startAnimation;
    /**
     * A null pair or a null first value dismisses the banner; otherwise both child views are
     * rebound before anything is shown.
     */
    private final Observer<Pair<BannerUIData, Boolean>> dataObserver = pair -> {
        BannerUIData data = pair != null ? pair.first : null;
        this.data = data;
        SketchView sketchView = getSketchView(this);
        DetailView detailView = getDetailView(this);
        if (data != null) {
            SketchView.bind(sketchView, data);
            DetailView.bind(detailView, data);
        }
        if (data == null) {
            dismiss();
        } else {
            // pair.second is unboxed here, so a non-null banner must come with a non-null flag.
            boolean isOneTime = pair.second;
            BannerUIData temp = this.data;
            if (temp == null) {
                return;
            }
            // The listener hears of the new banner before the views change.
            if (this.listener != null) {
                this.listener.onStateChanged(isOneTime, temp);
            }
            showing = true;
            switch (getState()) {
                case SKETCH:
                case DISMISS:
                case DETAIL: {
                    break;
                }
                // Animator.cancel() calls onAnimationCancel, which does nothing while state is
                // still ANIMATION, and then onAnimationEnd, which runs resetToDetail; the branch
                // below then sets the final visibility.
                case ANIMATION: {
                    ValueAnimator currentAnimator = this.animator;
                    if (currentAnimator != null && currentAnimator.isRunning()) {
                        currentAnimator.cancel();
                    }
                    break;
                }
                default:
                    return;
            }
            // One-time banners open expanded with the auto-collapse timer; others go straight to
            // the compact view with no timer, and state is DETAIL in both cases.
            if (isOneTime) {
                showDetail();
            } else {
                setVisibility(View.VISIBLE);
                detailView.setVisibility(View.INVISIBLE);
                sketchView.setVisibility(View.VISIBLE);
                removeCallbacks(dismissRunnable);
                state = State.DETAIL;
            }
        }
    };

    public BannerView(@NonNull Context context, @NonNull CyleRioContext cyleRioContext, @NonNull BannerController controller) {
        super(context);
        this.viewModel = controller;
        detailView = new DetailView(context);
        // The expanded bar is 36dp high, spans the width minus 12dp on each side and sits 8dp
        // above the bottom. The compact view shares the 12dp left and 8dp bottom margins, so both
        // start at the same bottom-left corner, and the shrink animation relies on that.
        LayoutParams tempLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36f));
        tempLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tempLayoutParams.bottomMargin = DimenUtil.dpToPx(8f);
        tempLayoutParams.leftMargin = tempLayoutParams.rightMargin = DimenUtil.dpToPx(12f);
        tempLayoutParams.topMargin = DimenUtil.dpToPx(4f);
        addView(detailView, tempLayoutParams);
        sketchView = new SketchView(context);
        tempLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24f));
        tempLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        tempLayoutParams.bottomMargin = DimenUtil.dpToPx(8f);
        tempLayoutParams.leftMargin = tempLayoutParams.rightMargin = DimenUtil.dpToPx(12f);
        addView(sketchView, tempLayoutParams);
        // Hidden but still laid out, so startAnimation can measure where its children sit.
        sketchView.setVisibility(View.INVISIBLE);
        state = State.DETAIL;
        // Acts only when the mediator's current value is non-null and false; true or null ignores
        // the click. Shared by the action button and the whole compact view.
        OnClickListener clickListener = view -> {
            Boolean mediatorValue = viewModel.getMediator().getValue();
            boolean mediatorFlag = mediatorValue != null && mediatorValue == false;
            if (!mediatorFlag) {
                return;
            }
            if (this.listener != null) {
                this.listener.onBannerClick(data);
            }
        };
        // Same mediator gate as the click handler; hides the banner first and then reports the
        // dismiss with the data that was showing.
        OnClickListener closeClickListener = view -> {
            Boolean mediatorValue = viewModel.getMediator().getValue();
            boolean mediatorFlag = mediatorValue != null && mediatorValue == false;
            if (!mediatorFlag) {
                return;
            }
            dismiss();
            if (this.listener != null) {
                this.listener.onDismiss(data);
            }
        };
        // Any mediator value other than Boolean.FALSE, including null, makes the view clickable.
        // Lifecycle-bound observers get values only while the owner is started and are removed
        // when it is destroyed.
        viewModel.getMediator().observe(cyleRioContext.getLifecycleOwner(), b -> setClickable(b != Boolean.FALSE));
        DetailView.getActionView(detailView).setOnClickListener(clickListener);
        sketchView.setOnClickListener(clickListener);
        DetailView.getCloseView(detailView).setOnClickListener(closeClickListener);
        SketchView.getCloseView(sketchView).setOnClickListener(closeClickListener);
        // Registered last, so a value delivered at once already finds the click handlers wired.
        viewModel.getResultLiveData().observe(cyleRioContext.getLifecycleOwner(), dataObserver);
    }

    /**
     * Progress 0 clears all child translations and restores the fading text. Needs data to be
     * non-null, since its duration sets the new delay; the earlier timer is removed first so only
     * one is pending.
     */
    private void showDetail() {
        setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);
        sketchView.setVisibility(View.INVISIBLE);
        applyAnimationProgress(0f);
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, data.getDurationMs());
        state = State.DETAIL;
    }

    public BannerListener getListener() {
        return listener;
    }

    public View getView() {
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Setting DISMISS first makes the animator's cancel callback do nothing; cancel() still
     * triggers onAnimationEnd, whose resetToDetail runs before the GONE below hides the view.
     */
    public void dismiss() {
        state = State.DISMISS;
        removeCallbacks(dismissRunnable);
        ValueAnimator temp = this.animator;
        if (temp != null && temp.isRunning()) {
            temp.cancel();
        }
        setVisibility(View.GONE);
        showing = false;
    }

    /**
     * Posted as the auto-collapse timer. Each offset is the compact child's window position minus
     * the expanded child's, so translating by the full offset lands the expanded child on its
     * compact twin. Example: expanded icon at x 48 and compact icon at x 42 give offset -6, so at
     * progress 0.5 the icon moves by -3.
     */
    public void startAnimation() {
        if (state == State.DISMISS) {
            return;
        }
        int[] sketchItemPoint = new int[2];
        int[] detailItemPoint = new int[2];
        DetailView.getIconView(detailView).getLocationInWindow(detailItemPoint);
        SketchView.getIconView(sketchView).getLocationInWindow(sketchItemPoint);
        iconOffset[0] = sketchItemPoint[0] - detailItemPoint[0];
        iconOffset[1] = sketchItemPoint[1] - detailItemPoint[1];
        DetailView.getCloseView(detailView).getLocationInWindow(detailItemPoint);
        SketchView.getCloseView(sketchView).getLocationInWindow(sketchItemPoint);
        closeOffset[0] =  sketchItemPoint[0] - detailItemPoint[0];
        closeOffset[1] = sketchItemPoint[1] - detailItemPoint[1];
        DetailView.getTitleView(detailView).getLocationInWindow(detailItemPoint);
        SketchView.getTitleView(sketchView).getLocationInWindow(sketchItemPoint);
        titleOffset[0] = sketchItemPoint[0] - detailItemPoint[0];
        titleOffset[1] = sketchItemPoint[1] - detailItemPoint[1];
        // The expanded background will shrink to the compact view's measured size, and its corner
        // radius grows toward 12dp.
        DetailView.setSizeAndCornerRadius(detailView, sketchView.getMeasuredWidth(), sketchView.getMeasuredHeight(), 12);
        state = State.ANIMATION;
        // Built once, on first use, and reused for later collapses; its listeners read the state
        // at callback time.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> {
                float percent = (float) animation.getAnimatedValue();
                applyAnimationProgress(percent);
            });
            animator.addListener(new AnimatorListenerAdapter() {

                // Cancels from new data or dismiss() find ANIMATION or DISMISS, which match
                // neither branch.
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (BannerView.this.getState() == State.DETAIL) {
                        showDetail();
                    } else if (BannerView.this.getState() == State.SKETCH) {
                        resetToDetail();
                    }
                }

                // Runs on normal completion and also after every cancel(), since Animator.cancel()
                // calls onAnimationCancel and then onAnimationEnd.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resetToDetail();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    BannerView.getDetailView(BannerView.this).setVisibility(View.VISIBLE);
                    BannerView.getSketchView(BannerView.this).setVisibility(View.INVISIBLE);
                }
            });
            animator.setDuration(480);
        }
        // A call during a running animation keeps it going instead of restarting it, though the
        // offsets and target size above are already recomputed.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * Maps progress 0..1 to the expanded bar's look. With t = 0.3, the action button and detail
     * title fade out over the first 30%: (0.3 - p) / 0.3 gives 1 at p 0, 0.5 at p 0.15 and 0 from
     * p 0.3 on. The title fades in as (p - 0.3) / 0.7, which is 0.5 at p 0.65 and 1 at p 1; the
     * expression is negative below p 0.3.
     */
    private void applyAnimationProgress(float percent) {
        DetailView temp = detailView;
        DetailView.getIconView(temp).setTranslationX(percent * iconOffset[0]);
        DetailView.getIconView(temp).setTranslationY(percent * iconOffset[1]);
        DetailView.getCloseView(temp).setTranslationX(percent * closeOffset[0]);
        DetailView.getCloseView(temp).setTranslationY(percent * closeOffset[1]);
        DetailView.getTitleView(temp).setTranslationX(percent * titleOffset[0]);
        DetailView.getTitleView(temp).setTranslationY(percent * titleOffset[1]);
        float t = 0.3f;
        DetailView.getActionView(temp).setAlpha(Math.max(0, (t - percent) / t));
        DetailView.getDetailTitleView(temp).setAlpha(Math.max(0, (t - percent) / t));
        DetailView.getTitleView(temp).setAlpha((percent - t) / (1 - t));
        DetailView.updateAnimationPercentage(temp, percent);
    }

    /**
     * Ends in the compact form. The expanded bar is hidden with its children still moved, the
     * timer is cleared and state returns to DETAIL; showDetail resets the moved children later.
     */
    private void resetToDetail() {
        setVisibility(View.VISIBLE);
        detailView.setVisibility(View.INVISIBLE);
        sketchView.setVisibility(View.VISIBLE);
        removeCallbacks(dismissRunnable);
        state = State.DETAIL;
    }

    private State getState() {
        return state;
    }

    /**
     * Icon at the left, and the detail title and the title stacked at the same 36dp left margin so
     * they can crossfade; action button and close icon at the right. Its white background and
     * outline follow animationPercentage, so the bar can shrink into the compact view's bounds.
     */
    public static class DetailView extends FrameLayout {

        private final ImageView iconView;
        private final TextView detailTitleView;
        private final TextView actionView;
        private final TextView titleView;
        private final ImageView closeView;
        private final Paint paint;
        private float animationPercentage = 0f;
        private final int[] size = new int[2];
        private float maxCornerRadius = 0;

        public DetailView(@NonNull Context context) {
            super(context);
            iconView = new ImageView(context);
            LayoutParams iconLayoutParams = new LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            iconLayoutParams.rightMargin = DimenUtil.dpToPx(4f);
            iconLayoutParams.leftMargin = DimenUtil.dpToPx(12f);
            addView(iconView, iconLayoutParams);
            detailTitleView = new TextView(context);
            detailTitleView.setTextSize(12);
            detailTitleView.setTextColor(Color.parseColor("#0D53FF"));
            detailTitleView.setGravity(Gravity.CENTER_VERTICAL);
            detailTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            detailTitleView.setLines(1);
            detailTitleView.setText(ResourceUtil.getString(R.string.BannerView_d24aac93));
            LayoutParams tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tempParams.gravity = Gravity.CENTER_VERTICAL;
            tempParams.leftMargin = DimenUtil.dpToPx(36f);
            addView(detailTitleView, tempParams);
            titleView = new TextView(context);
            titleView.setTextSize(12);
            titleView.setTextColor(Color.parseColor("#0D53FF"));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            tempParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tempParams.gravity = Gravity.CENTER_VERTICAL;
            titleView.setText(ResourceUtil.getString(R.string.BannerView_a0067df5));
            tempParams.leftMargin = DimenUtil.dpToPx(36f);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setAlpha(0f);
            addView(titleView, tempParams);
            actionView = new TextView(context);
            actionView.setText(ResourceUtil.getString(R.string.BannerView_5b7f9116));
            actionView.setTextSize(12);
            actionView.setTextColor(Color.WHITE);
            actionView.setGravity(Gravity.CENTER);
            tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24f));
            tempParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // The 50dp margin keeps the button clear of the 16dp close icon, which sits 12dp from
            // the right edge.
            tempParams.rightMargin = DimenUtil.dpToPx(50f);
            actionView.setTextColor(Color.WHITE);
            int cornerRadius = DimenUtil.dpToPx(8f);
            actionView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, Color.parseColor("#3B45EF")));
            actionView.setMinWidth(DimenUtil.dpToPx(48));
            actionView.setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(4), 0);
            addView(actionView, tempParams);
            closeView = new ImageView(context);
            closeView.setImageDrawable(ResourceUtil.getDrawable("classify_query_close.png"));
            tempParams = new LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
            tempParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            tempParams.rightMargin = DimenUtil.dpToPx(12f);
            addView(closeView, tempParams);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // A FrameLayout skips onDraw by default; this turns drawing on so the background
            // rectangle is painted.
            setWillNotDraw(false);
            setElevation(DimenUtil.dpToPx(4f));
            // Shadow colors can be set only from API 28; earlier versions keep the default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(Color.parseColor("#FF000000"));
                setOutlineSpotShadowColor(Color.parseColor("#40000000"));
            }
            // Repeats onDraw's rectangle so the elevation shadow follows the shrinking background.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    DetailView view1 = DetailView.this;
                    int right = (int) (view1.getMeasuredWidth() - (view1.getMeasuredWidth() - DetailView.getSize(view1)[0]) * DetailView.getAnimationPercentage(view1));
                    int top = (int) ((view1.getMeasuredHeight() - DetailView.getSize(view1)[1]) * DetailView.getAnimationPercentage(view1));
                    int radius = (int) (8 + (DetailView.getMaxCornerRadius(view1) - 8) * DetailView.getAnimationPercentage(view1));
                    outline.setRoundRect(0, top, right, view1.getMeasuredHeight(), DimenUtil.dpToPx(radius));
                }
            });
        }

        static ImageView getIconView(DetailView detailView) {
            return detailView.iconView;
        }

        static ImageView getCloseView(DetailView detailView) {
            return detailView.closeView;
        }

        static TextView getTitleView(DetailView detailView) {
            return detailView.titleView;
        }

        static TextView getActionView(DetailView detailView) {
            return detailView.actionView;
        }

        static TextView getDetailTitleView(DetailView detailView) {
            return detailView.detailTitleView;
        }

        static void bind(DetailView detailView, BannerUIData data) {
            detailView.detailTitleView.setText(data.getDetailTitle());
            detailView.titleView.setText(data.getTitle());
            detailView.actionView.setText(data.getActionText());
            detailView.iconView.setImageDrawable(ImageSourceUtils.getDrawable(data.getIconUrl()));
        }

        static float getAnimationPercentage(DetailView detailView) {
            return detailView.animationPercentage;
        }

        static float getMaxCornerRadius(DetailView detailView) {
            return detailView.maxCornerRadius;
        }

        static int[] getSize(DetailView detailView) {
            return detailView.size;
        }

        /**
         * Width and height are pixels from the compact view's measurement; the radius is in dp and
         * converted when drawn.
         */
        static void setSizeAndCornerRadius(DetailView detailView, int width, int height, int maxCornerRadius) {
            detailView.size[0] = width;
            detailView.size[1] = height;
            detailView.maxCornerRadius = maxCornerRadius;
        }

        static void updateAnimationPercentage(DetailView detailView, float percentage) {
            detailView.setAnimationPercentage(percentage);
        }

        /**
         * Both refreshes are needed: onDraw paints the background and the outline provider shapes
         * the shadow, each from this percentage.
         */
        private void setAnimationPercentage(float percentage) {
            this.animationPercentage = percentage;
            invalidate();
            invalidateOutline();
        }

        /**
         * Draws a rectangle anchored at the bottom-left. With p from 0 to 1, its width goes from
         * the full width to size[0], its top edge moves down until size[1] remains, and its radius
         * goes from 8dp toward maxCornerRadius dp. Example: width 336 and size[0] 120 at p 0.5
         * give 336 - 216 * 0.5 = 228. Fields still zero before setSizeAndCornerRadius have no
         * effect at p 0.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = (int) (getMeasuredWidth() - (getMeasuredWidth() - size[0]) * animationPercentage);
            int height = (int) ((getMeasuredHeight() - size[1]) * animationPercentage);
            int maxCornerRadius = (int) (8 + (this.maxCornerRadius - 8) * animationPercentage);
            canvas.drawRoundRect(0, height, width, getMeasuredHeight(), DimenUtil.dpToPx(maxCornerRadius), DimenUtil.dpToPx(maxCornerRadius), paint);
        }
    }

    /**
     * A horizontal row of icon, title, a 1dp divider and the close icon, on a fixed white
     * rectangle with a 12dp radius that its outline matches for the shadow.
     */
    public static class SketchView extends LinearLayout {

        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView closeView;
        private final Paint paint;

        public SketchView(@NonNull Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            iconView = new ImageView(context);
            LayoutParams tempParams = new LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
            tempParams.gravity = Gravity.CENTER_VERTICAL;
            tempParams.leftMargin = DimenUtil.dpToPx(6f);
            addView(iconView, tempParams);
            titleView = new TextView(context);
            titleView.setTextSize(12);
            titleView.setTextColor(Color.parseColor("#0D53FF"));
            tempParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tempParams.gravity = Gravity.CENTER_VERTICAL;
            tempParams.leftMargin = DimenUtil.dpToPx(2f);
            titleView.setText(ResourceUtil.getString(R.string.BannerView_aec9c2c3));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleView, tempParams);
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#F0F1F7"));
            tempParams = new LayoutParams(DimenUtil.dpToPx(1f), LayoutParams.MATCH_PARENT);
            tempParams.topMargin = DimenUtil.dpToPx(4f);
            tempParams.bottomMargin = DimenUtil.dpToPx(4f);
            tempParams.leftMargin = DimenUtil.dpToPx(4f);
            addView(divider, tempParams);
            closeView = new ImageView(context);
            tempParams = new LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
            closeView.setImageDrawable(ResourceUtil.getDrawable("classify_query_close.png"));
            tempParams.gravity = Gravity.CENTER_VERTICAL;
            tempParams.rightMargin = DimenUtil.dpToPx(6f);
            addView(closeView, tempParams);
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            setElevation(DimenUtil.dpToPx(4f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(Color.parseColor("#FF000000"));
                setOutlineSpotShadowColor(Color.parseColor("#40000000"));
            }
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), DimenUtil.dpToPx(12f));
                }
            });
        }

        static ImageView getIconView(SketchView view) {
            return view.iconView;
        }

        static TextView getTitleView(SketchView view) {
            return view.titleView;
        }

        static ImageView getCloseView(SketchView view) {
            return view.closeView;
        }

        /**
         * Only the title and icon come from the data; the title turns bold once bound.
         */
        static void bind(SketchView sketchView, BannerUIData data) {
            sketchView.titleView.setText(data.getTitle());
            sketchView.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            sketchView.iconView.setImageDrawable(ImageSourceUtils.getDrawable(data.getIconUrl()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), paint);
        }
    }

    static DetailView getDetailView(BannerView view) {
        return view.detailView;
    }

    static SketchView getSketchView(BannerView view) {
        return view.sketchView;
    }

    private enum State {
        DETAIL,
        ANIMATION,
        SKETCH,
        DISMISS,
    }

    /**
     * onStateChanged fires for every non-null banner before the views change. onDismiss fires only
     * from the close buttons, not on auto-collapse or null data. onBannerClick comes from the
     * action button or the compact view.
     */
    public interface BannerListener {

        void onStateChanged(boolean isOneTime, BannerUIData data);

        void onDismiss(BannerUIData data);

        void onBannerClick(BannerUIData data);

    }

    /**
     * Written by startAnimation and read by applyAnimationProgress; all zero until the first
     * collapse.
     */
    private final int[] iconOffset = new int[2];
    private final int[] closeOffset = new int[2];
    private final int[] titleOffset = new int[2];

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

}
