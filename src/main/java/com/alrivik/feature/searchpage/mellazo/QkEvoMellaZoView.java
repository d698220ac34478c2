package com.alrivik.feature.searchpage.mellazo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.view.ViewCallback;
import presenter.BasePresenter;

/**
 * Bottom-anchored AI picture panel: a horizontal feature (style) list above a 32dp clarity list,
 * driven by QkEvoMellaZoPresenter. Showing and hiding slide the panel and report the visible height
 * to the showing listener.
 */
public class QkEvoMellaZoView extends FrameLayout implements MellaZoRecyclerHost, View.OnClickListener {

    private static final long SHOW_ANIMATION_DURATION = 250L;

    private QkEvoMellaZoPresenter presenter;
    private ViewCallback showingListener;
    private final LinearLayout rootLayout;
    private final RecyclerView featureRv;
    private final RecyclerView clarityRv;
    private ValueAnimator slideAnimator;
    // Set when the view sits inside the combined picture/video container, which draws the
    // background and reports heights itself.
    private boolean attachedToPanel;

    public QkEvoMellaZoView(Context context) {
        super(context);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(rootLayout, lp);
        rootLayout.setOnClickListener(this);

        NestedScrollView scrollView = new NestedScrollView(getContext());
        rootLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        featureRv = new RecyclerView(getContext());
        featureRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        featureRv.setHasFixedSize(true);
        contentLayout.addView(featureRv);

        LinearLayout.LayoutParams clarityLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(32));
        clarityLp.topMargin = DimenUtil.dpToPx(16.0f);
        clarityRv = new RecyclerView(getContext());
        clarityRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        clarityRv.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) clarityRv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        contentLayout.addView(clarityRv, clarityLp);

        contentLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));
        setOnClickListener(this);
        onThemeChanged();
    }

    @Override
    public RecyclerView getClarityRv() {
        return clarityRv;
    }

    @Override
    public RecyclerView getFeatureRv() {
        return featureRv;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (QkEvoMellaZoPresenter) presenter;
    }

    public void setOnShowingListener(ViewCallback listener) {
        this.showingListener = listener;
    }

    /**
     * Called once the view is placed in the combined picture/video container.
     */
    public void onAttachedToPanel() {
        attachedToPanel = true;
        rootLayout.setBackgroundColor(0);
    }

    public boolean isOpening() {
        return getVisibility() == VISIBLE && getAlpha() > 0f;
    }

    @Override
    public void onThemeChanged() {
        if (!attachedToPanel) {
            rootLayout.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        }
        if (presenter != null) {
            presenter.onThemeChanged();
        }
    }

    /**
     * Starts the icon animation of the first fully shown animatable feature icon and stops the rest.
     */
    public void startIconAnimation() {
        AnimatableImageView first = null;
        for (int i = 0; i < featureRv.getChildCount(); i++) {
            View icon = featureRv.getChildAt(i).findViewById(R.id.icon_imageView);
            if (icon instanceof AnimatableImageView) {
                AnimatableImageView animatable = (AnimatableImageView) icon;
                boolean animate = first == null && animatable.isAnimatable() && animatable.isShown();
                if (animate) {
                    first = animatable;
                }
                animatable.setAnimating(animate);
            }
        }
    }

    public void showPanel() {
        if (getVisibility() == VISIBLE && getAlpha() == 1f) {
            return;
        }
        setVisibility(VISIBLE);
        if (presenter != null) {
            presenter.setShowing(true);
        }
        animatePanel(true, SHOW_ANIMATION_DURATION, 0);
    }

    /**
     * Shows the panel after showDelay, fading in over showDuration; the logo (icon) animation and
     * the background are applied only when asked for.
     */
    public void showIfAllowed(boolean showLogo, boolean showBg, long showDelay, long showDuration) {
        if (getVisibility() == VISIBLE && getAlpha() == 1f) {
            return;
        }
        rootLayout.setBackgroundColor(showBg && !attachedToPanel ? ResourceUtil.getColor("OnPage_Bg_White") : 0);
        setVisibility(VISIBLE);
        if (presenter != null) {
            presenter.setShowing(true);
        }
        animatePanel(true, showDuration, showDelay);
        if (showLogo) {
            postDelayed(this::startIconAnimation, showDelay + showDuration);
        }
    }

    public void hidePanel(boolean needAnim, long duration, long startDelay) {
        if (getVisibility() == GONE) {
            return;
        }
        if (presenter != null) {
            presenter.setShowing(false);
        }
        if (needAnim) {
            animatePanel(false, duration, startDelay);
        } else {
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            setVisibility(GONE);
        }
        if (showingListener != null) {
            showingListener.onSlide(this, false, 0, 1f);
        }
    }

    private void animatePanel(final boolean show, long duration, long startDelay) {
        float from = 1f;
        if (slideAnimator != null) {
            Object value = slideAnimator.getAnimatedValue();
            from = value != null ? (Float) value : getAlpha();
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
        slideAnimator = show ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(from, 0f);
        setAlpha(show ? 0f : from);
        slideAnimator.addUpdateListener(animation -> {
            float open = (Float) animation.getAnimatedValue();
            setAlpha(open);
            int height = rootLayout.getMeasuredHeight();
            rootLayout.setTranslationY(height - height * open);
            if (showingListener != null && !attachedToPanel) {
                showingListener.onSlide(this, show, Math.max(0, (int) (height * open)), open);
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    setVisibility(GONE);
                }
                rootLayout.setTranslationY(0f);
            }
        });
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setStartDelay(startDelay);
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Taps on the panel itself are consumed; a tap on the area around it closes the panel.
        if (v == rootLayout) {
            return;
        }
        if (showingListener != null) {
            showingListener.onShow();
        }
        hidePanel(true, SHOW_ANIMATION_DURATION, 0);
    }
}
