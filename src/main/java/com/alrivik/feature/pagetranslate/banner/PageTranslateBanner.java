/*
 * Builds a full-screen translation banner whose parts are stacked in a RelativeLayout over a
 * dimming background: a bottom bar (normalView), an expanded language picker, a small bar created
 * on first pull, and an optional tip bubble. A presenter drives it through the language setters,
 * slideIn/slideOut, showExpandedView/dismissExpandedView and the loading calls. The host's pull
 * progress swaps the bottom bar for the small bar and back. currentView records which bar is
 * active, and srcLanguage/tgtLanguage are cached so a small bar created later starts with the
 * current text. The bubble exists only when a config switch is on and a stored show count is below
 * its cap, and each display raises that count.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import prefs.SettingSp;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.view.WebBannerCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class PageTranslateBanner extends FrameLayout implements PageTranslateView {
    private View backgroundView;
    private RelativeLayout contentLayout;
    private NormalViewNewStyle normalView;
    private ExpandedView expandedView;
    private SmallView smallView;
    /**
     * Always either normalView or smallView; onPullProgress compares it by reference so the swap
     * work runs once per change, not on every progress event.
     */
    private View currentView;
    //bubble
    private FrameLayout bubbleView;
    private TextView bubbleText;
    /**
     * Milliseconds the bubble stays visible; replaced from PelreTo only when the constructor
     * builds the bubble.
     */
    private int tipDisplayTime = 5000;

    /**
     * Kept so a smallView created later in onPullProgress can be seeded with the current language
     * text.
     */
    private String srcLanguage;
    private String tgtLanguage;

    private WebBannerCallback.Callback2 callback;
    private PageTranslateViewCallback presenter;

    /**
     * Field initializers run before the constructor body, so this is already set when
     * normalView.setCallback receives it.
     */
    private NormalViewNewStyle.NormalViewNewStyleCallback normalViewCallback = new BannerViewCallback(this);

    /** Carries the banner so NormalViewNewStyle can reach it on click. */
    static class BannerViewCallback implements NormalViewNewStyle.NormalViewNewStyleCallback {
        final PageTranslateBanner outer;

        BannerViewCallback(PageTranslateBanner outer) {
            this.outer = outer;
        }
    }

    /**
     * 80dp in pixels, used both as the bottom bar's height and as the slide distance, so a
     * translation of slideOffsetPx moves that bar fully below the banner's bottom edge. The call
     * to getContext() works here because the super constructor has already run.
     */
    private final int slideOffsetPx = (int) ResourceUtil.convertDipToPixels(getContext(), 80);

    public PageTranslateBanner(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts fully transparent; showExpandedView fades it to 1 and dismissExpandedView back to
        // 0, so it dims the page only while the picker is open.
        backgroundView = new ImageView(getContext());
        backgroundView.setAlpha(0f);
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView.setBackgroundColor(ResourceUtil.getColor("main_menu_bg_color"));
        // Added after backgroundView, so the bars and picker draw above the dimming layer.
        contentLayout = new RelativeLayout(getContext());
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        normalView = new NormalViewNewStyle(getContext());
        normalView.setCallback(normalViewCallback);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slideOffsetPx);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(normalView, lp);
        currentView = normalView;
        if (expandedView == null) {
            // The picker is given normalView and starts INVISIBLE, so it takes part in layout but
            // stays hidden until expandedView.show() runs from showExpandedView.
            expandedView = new ExpandedView(getContext(), normalView);
            // Picker height depends on the same switch that gates the bubble: 406dp when it reads
            // true (its default), otherwise 346dp.
            float expandedViewHeight = PelreTo.getBoolean("cms_auto_translate_switch", true) ? ResourceUtil.convertDipToPixels(getContext(), 406)
                    : ResourceUtil.convertDipToPixels(getContext(), 346);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (expandedViewHeight));
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            expandedView.setVisibility(INVISIBLE);
            contentLayout.addView(expandedView, lp2);
        }
        if (PelreTo.getBoolean("cms_auto_translate_switch", true)) {
            int maxTipDisplayCount = PelreTo.getInt("cms_auto_translate_tip_display_count", 5);
            // The bubble is built only while the stored count is below the cap; with the default
            // cap of 5 and a stored count of 5, bubbleView stays null and showBubbleView does
            // nothing.
            if (SettingSp.getInt("translate_tip_show_count", 0) < maxTipDisplayCount) {
                tipDisplayTime = PelreTo.getInt("cms_auto_translate_tip_display_time", 5000);
                bubbleView = new FrameLayout(getContext());
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(96),
                        DimenUtil.dpToPx(26));
                lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // With a 50dp bottom margin and a 26dp height, the bubble spans 50dp to 76dp above
                // the bottom, inside the 80dp bar.
                lp3.setMargins(0, 0, 0, DimenUtil.dpToPx(50));
                bubbleView.setBackground(ResourceUtil.getDrawable(R.drawable.bg_translate_bar_bubble));
                contentLayout.addView(bubbleView, lp3);
                bubbleText = new TextView(getContext());
                bubbleText.setText(ResourceUtil.getString(R.string.text_web_auto_translate_click));
                // Size is given in raw pixels, so the 10dp text does not follow the system font
                // scale.
                bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
                bubbleText.setGravity(Gravity.CENTER_HORIZONTAL);
                bubbleText.setTextColor(ResourceUtil.getColorById(R.color.white));
                LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.topMargin = DimenUtil.dpToPx(4);
                bubbleView.addView(bubbleText, params1);
                // Starts GONE because showBubbleView only shows a bubble that is currently GONE.
                bubbleView.setVisibility(GONE);
            }
        }
    }

    // Accessors used by the banner's helper listeners.
    static WebBannerCallback.Callback2 getCallback(PageTranslateBanner banner) {
        return banner.callback;
    }

    /**
     * Null until setPresenter has been called.
     */
    static PageTranslateViewCallback getPresenter(PageTranslateBanner banner) {
        return banner.presenter;
    }

    static void hideBubbleView(PageTranslateBanner banner) {
        // bubbleView is null when the constructor skipped the bubble, hence the check.
        View bubble = banner.bubbleView;
        if (bubble != null) {
            bubble.setVisibility(GONE);
        }
    }

    private boolean isShowingExpandedView() {
        // isShown is false unless the view and every ancestor are visible and attached, so a
        // detached banner never counts as showing the picker.
        return expandedView != null && expandedView.isShown();
    }

    @Override
    public void onPullProgress(float slideOffset) {
        // Progress above 0.02 selects the small bar, and 0.02 or less selects the bottom bar; for
        // example 0.01 keeps the bottom bar and 0.03 switches to the small bar.
        if (slideOffset > 0.02) {
            if (currentView != smallView) {
                // hide the normal view a couple of frames later
                post(() -> post(() -> {
                    // Rechecked after the two posts, so if progress fell back to the threshold or
                    // below in between, the bottom bar is left visible.
                    if (currentView == smallView) {
                        normalView.setVisibility(GONE);
                    }
                }));
                if (expandedView != null) {
                    expandedView.setVisibility(GONE);
                }
                // Created on first use with the cached languages and the same 80dp bottom-aligned
                // height as the bottom bar, then reused on later pulls.
                if (smallView == null) {
                    smallView = new SmallView(getContext());
                    smallView.setSrcLanguageText(srcLanguage);
                    smallView.setTgtLanguageText(tgtLanguage);
                    smallView.setCallback(new SmallViewCallbackAdapter(this));

                    int height = (int) ResourceUtil.convertDipToPixels(getContext(), 80);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    contentLayout.addView(smallView, lp);
                }
                smallView.setVisibility(VISIBLE);
                currentView = smallView;
            }
            // Progress is forwarded on every event above the threshold, not only on the event that
            // swaps the bars.
            if (smallView != null) {
                smallView.setProgress(slideOffset);
            }
        } else {
            // Returning restores the bottom bar and hides the small bar; the picker hidden during
            // the pull is not shown again here.
            if (currentView != normalView) {
                normalView.setVisibility(VISIBLE);
                if (smallView != null) {
                    smallView.setVisibility(GONE);
                }
                currentView = normalView;
            }
        }
    }

    @Override
    public NormalViewNewStyle getNormalView() {
        return normalView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isLockVerticalDrag() {
        // Vertical drag is locked only while the banner is attached and the picker is visible.
        return getParent() != null && isShowingExpandedView();
    }

    public void dismissExpandedView() {
        if (expandedView != null) {
            expandedView.hide();
            // Any running fade-in is cancelled first so the two alpha animations do not overlap.
            backgroundView.animate().cancel();
            backgroundView.animate().alpha(0)
                    .setDuration(200)
                    .start();
            backgroundView.setOnClickListener(null);
            // setOnClickListener(null) still leaves the view clickable, so clickability is
            // switched off here to stop the transparent background from consuming taps.
            backgroundView.setClickable(false);
        }
    }

    public void slideIn() {
        // Jumps down by slideOffsetPx, then decelerates back to 0 over 300 ms; cancelling first
        // stops a running slide from overriding this one.
        setTranslationY(slideOffsetPx);
        animate().cancel();
        animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .setDuration(300)
                .start();
    }

    public void slideOut(final Runnable endAction) {
        // Animates down by slideOffsetPx over 300 ms and runs endAction, which may be null, once
        // the animation ends.
        animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onAnimationCancel(animation);
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                })
                .translationY(slideOffsetPx).start();
    }

    public void showBubbleView() {
        // A call while the bubble is already visible neither raises the count nor restarts the
        // hide timer.
        if (bubbleView != null && bubbleView.getVisibility() == View.GONE) {
            bubbleView.setVisibility(VISIBLE);
            int num = SettingSp.getInt("translate_tip_show_count", 0);
            // The stored count is raised on each display; the constructor compares it with the cap
            // the next time a banner is built.
            SettingSp.putInt("translate_tip_show_count", num + 1);
            final FrameLayout bubble = bubbleView;
            // The hide is posted on the captured local reference, so it does not read the field
            // again when it runs.
            ThreadManager.postDelayed(2, () -> bubble.setVisibility(GONE), tipDisplayTime);
        }
    }

    @Override
    public void onThemeChanged() {
        normalView.onThemeChanged();
        if (smallView != null)
            smallView.onThemeChanged();
        if (expandedView != null)
            expandedView.onThemeChanged();
        // The background colour is read again so the dimming layer follows the new theme.
        backgroundView.setBackgroundColor(ResourceUtil.getColor("main_menu_bg_color"));
    }

    public void showExpandedView(LanguageListAdapter srcLanguageListAdapter, LanguageListAdapter tgtLanguageListAdapter) {
        // Relies on expandedView, which the constructor always creates. The adapters are applied
        // after show, and the background becomes clickable so a tap can reach BannerClickListener.
        expandedView.show();
        backgroundView.animate().cancel();
        backgroundView.animate().alpha(1f).setDuration(200).start();
        backgroundView.setOnClickListener(new BannerClickListener(this));
        setSrcLanguageListAdapter(srcLanguageListAdapter);
        setTgtLanguageListAdapter(tgtLanguageListAdapter);
    }

    @Override
    public void setCallback(WebBannerCallback.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void setPresenter(presenter.BasePresenter presenter) {
        // The presenter must also implement PageTranslateViewCallback, or this cast throws
        // ClassCastException.
        this.presenter = (PageTranslateViewCallback) presenter;
    }

    public void setSrcLanguageListAdapter(LanguageListAdapter adapter) {
        if (expandedView != null)
            expandedView.setSrcLanguageListAdapter(adapter);
    }

    @Override
    public void setSrcLanguageText(String text) {
        // Cached so that a small bar created later starts with this text.
        srcLanguage = text;
        normalView.setSrcLanguageText(text);
        if (smallView != null)
            smallView.setSrcLanguageText(text);
    }

    public void setTgtLanguageListAdapter(LanguageListAdapter adapter) {
        if (expandedView != null)
            expandedView.setTgtLanguageListAdapter(adapter);
    }

    @Override
    public void setTgtLanguageText(String text) {
        tgtLanguage = text;
        normalView.setTgtLanguageText(text);
        if (smallView != null)
            smallView.setTgtLanguageText(text);
    }

    @Override
    public void setTranslateBtnText(String text) {
        normalView.setTranslateText(text);
    }

    public void startLoading() {
        normalView.showLoading();
    }

    public void stopLoading() {
        normalView.hideLoading();
    }
}
