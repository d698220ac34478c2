/*
 * A full-size overlay shows one of three bottom-aligned audio panels over a background view whose
 * alpha is animated. mCurPanel is the one panel in use. Each show*Panel method hides the old
 * panel, swaps mCurPanel and calls show, which slides the new panel up from its content height
 * while the background fades in. hide either animates the panel down and the background out, going
 * GONE when the set ends, or goes GONE at once. A tap on the overlay outside the panels hides it
 * with animation. Panels are created lazily and added once, and show and hide are reported to the
 * presenter when one is set.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alrivik.feature.audio.player.controller.floatpanel.contentspanel.AudioContentsPanel;
import com.alrivik.feature.audio.player.controller.floatpanel.controlpanel.AudioControlPanel;
import com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.AudioSettingPanel;
import com.alrivik.ui.resource.ResourceUtil;

import app.anim.easing.EaseOutCubicInterpolator;
import app.anim.easing.EaseOutQuintInterpolator;

public class AudioPlayPanel extends RelativeLayout {

    /**
     * Fills the overlay; alpha starts at 0 and is faded to 1 on show and back to 0 on hide.
     */
    private View mBgView;
    /**
     * Both sets are created once and reused; each show or hide builds new child animators from
     * current property values.
     */
    private AnimatorSet mShowAnimation;
    private AnimatorSet mHideAnimation;
    /**
     * Duration in milliseconds shared by the fades and the slides.
     */
    private static final long SHOW_ANIMATION_DURATION = 300;

    private AudioControlPanel mAudioControlPanel;
    private AudioSettingPanel mAudioSettingPanel;
    private AudioContentsPanel mAudioContentsPanel;

    /**
     * The panel acted on by show, hide and the animations; set to the control panel in the
     * constructor, so it is not null afterwards.
     */
    private AbsAudioPanel mCurPanel;
    private AudioFloatPageContract.Presenter mPresenter;

    /**
     * initViews must run first, because it creates mBgView, which onThemeChanged colors.
     */
    public AudioPlayPanel(Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }

    private void cancelHideAnimation() {
        if (mHideAnimation != null && mHideAnimation.isRunning()) {
            mHideAnimation.cancel();
        }
    }

    private void cancelShowAnimation() {
        if (mShowAnimation != null && mShowAnimation.isRunning()) {
            mShowAnimation.cancel();
        }
    }

    private Animator createFadeInBgAnimation() {
        // Starting from the current alpha lets a show that interrupts a hide continue from the
        // partly faded value instead of jumping.
        ObjectAnimator o = ObjectAnimator.ofFloat(mBgView, "alpha", mBgView.getAlpha(), 1f);
        o.setDuration(SHOW_ANIMATION_DURATION);
        return o;
    }

    private Animator createFadeOutBgAnimation() {
        ObjectAnimator o = ObjectAnimator.ofFloat(mBgView, "alpha", mBgView.getAlpha(), 0f);
        o.setDuration(SHOW_ANIMATION_DURATION);
        return o;
    }

    private ObjectAnimator createPopDownContentViewAnimation() {
        // 内容页向底部退出
        ObjectAnimator o = ObjectAnimator.ofFloat(mCurPanel, "translationY", mCurPanel.getTranslationY(), mCurPanel.getContentHeight());
        o.setInterpolator(new EaseOutCubicInterpolator());
        o.setDuration(SHOW_ANIMATION_DURATION);
        return o;
    }

    private ObjectAnimator createPopUpContentViewAnimation() {
        // 内容页从底部进入
        ObjectAnimator o = ObjectAnimator.ofFloat(mCurPanel, "translationY", mCurPanel.getTranslationY(), 0);
        o.setDuration(SHOW_ANIMATION_DURATION);
        o.setInterpolator(new EaseOutQuintInterpolator());
        return o;
    }

    /**
     * The end listener is added once when the set is created and makes the whole overlay GONE when
     * the hide finishes.
     */
    private void doHideAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = new AnimatorSet();
            mHideAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AudioPlayPanel.this.setVisibility(GONE);
                }
            });
        }
        Animator fadeOutBg = createFadeOutBgAnimation();
        ObjectAnimator contentViewPopDown = createPopDownContentViewAnimation();
        mHideAnimation.playTogether(fadeOutBg, contentViewPopDown);
        mHideAnimation.start();
    }

    private void doShowAnimation() {
        if (mShowAnimation == null) {
            mShowAnimation = new AnimatorSet();
        }
        Animator fadeInAnimation = createFadeInBgAnimation();
        ObjectAnimator popUpAnimation = createPopUpContentViewAnimation();
        mShowAnimation.playTogether(fadeInAnimation, popUpAnimation);
        mShowAnimation.start();
    }

    private void initBackground() {
        mBgView = new View(getContext());
        mBgView.setAlpha(0);
        addView(mBgView);
    }

    /**
     * The control panel is built here, so the setters that forward to mAudioControlPanel work
     * right after construction.
     */
    private void initViews() {
        initBackground();
        mCurPanel = getControlPanel();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });

    }

    private boolean isRunningHideAnimation() {
        return (mHideAnimation != null && mHideAnimation.isRunning());
    }

    private boolean isRunningShowAnimation() {
        return mShowAnimation != null && mShowAnimation.isRunning();
    }

    /**
     * Does nothing while a show is already animating.
     */
    private void show() {
        if (isRunningShowAnimation()) {
            return;
        }
        // Reapplies full-width, bottom-aligned, zero-margin params to whichever panel is current.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        int marginH = 0;
        lp.setMargins(marginH, 0, marginH, 0);
        mCurPanel.setLayoutParams(lp);
        setVisibility(VISIBLE);
        // A panel at rest, e.g. on first show or after hide(false), is first pushed down by its
        // content height so it can slide up. After an animated hide it is already offset, and an
        // interrupted hide leaves it part-way, so the slide starts from there.
        if (mCurPanel.getTranslationY() == 0) {
            mCurPanel.setTranslationY(mCurPanel.getContentHeight());
        }
        // Stops a running hide so the two sets do not drive the same alpha and translation at
        // once.
        cancelHideAnimation();
        doShowAnimation();
        mCurPanel.onShow();
        if (mPresenter != null) {
            mPresenter.onPanelShow();
        }
    }

    /**
     * Created and added to this layout on first use only; later calls return the same instance,
     * and the same pattern holds for the control and setting panels.
     */
    public AbsAudioPanel getContentsPanel() {
        if (mAudioContentsPanel == null) {
            mAudioContentsPanel = new AudioContentsPanel(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, 0);
            addView(mAudioContentsPanel, lp);
        }
        return mAudioContentsPanel;
    }

    public AbsAudioPanel getControlPanel() {
        if (mAudioControlPanel == null) {
            mAudioControlPanel = new AudioControlPanel(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, 0);
            addView(mAudioControlPanel, lp);
        }
        return mAudioControlPanel;
    }

    public AbsAudioPanel getSettingPanel() {
        if (mAudioSettingPanel == null) {
            mAudioSettingPanel = new AudioSettingPanel(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, 0);
            addView(mAudioSettingPanel, lp);
        }
        return mAudioSettingPanel;
    }

    /**
     * Ignored while a hide is running. The panel and presenter are notified right away, not when
     * the animation ends.
     */
    public void hide(boolean animate) {
        if (isRunningHideAnimation()) {
            return;
        }
        cancelShowAnimation();
        if (animate) {
            doHideAnimation();
        } else {
            setVisibility(GONE);
        }
        mCurPanel.onHide();
        if (mPresenter != null) {
            mPresenter.onPanelHide();
        }
    }

    /**
     * Reports the current panel's own showing state, not this layout's visibility.
     */
    public boolean isPanelShowing() {
        return mCurPanel != null && mCurPanel.isShowing();
    }

    /**
     * Panels not yet created are skipped here.
     */
    public void onThemeChanged() {
        int color = ResourceUtil.getColor("main_menu_bg_color");
        mBgView.setBackgroundColor(color);

        if (mAudioControlPanel != null) {
            mAudioControlPanel.onThemeChanged();
        }
        if (mAudioSettingPanel != null) {
            mAudioSettingPanel.onThemeChanged();
        }
        if (mAudioContentsPanel != null) {
            mAudioContentsPanel.onThemeChanged();
        }
    }

    /**
     * These setters always go to the control panel, whichever panel is current.
     */
    public void setCenterBtnEnable(boolean enable) {
        mAudioControlPanel.setCenterBtnEnable(enable);
    }

    public void setCurPos(int curPos) {
        mAudioControlPanel.setCurPos(curPos);
    }

    public void setDuration(int duration) {
        mAudioControlPanel.setDuration(duration);
    }

    public void setLeftBtnEnable(boolean enable) {
        mAudioControlPanel.setLeftBtnEnable(enable);
    }

    public void setPlayNextEnable(boolean enable) {
        mAudioControlPanel.setPlayNextEnable(enable);
    }

    public void setPlayPrevEnable(boolean enable) {
        mAudioControlPanel.setPlayPrevEnable(enable);
    }

    public void setPlaying(boolean playing) {
        mAudioControlPanel.setPlaying(playing);
    }

    /**
     * The presenter is also handed to the control panel.
     */
    public void setPresenter(AudioFloatPageContract.Presenter presenter){
        mPresenter = presenter;
        mAudioControlPanel.setFloatPagePresenter(presenter);
    }

    public void setSpeed(float speed) {
        mAudioControlPanel.setSpeed(speed);
    }

    public void setSubTitle(String subTitle) {
        mAudioControlPanel.setSubTitle(subTitle);
    }

    public void setTitle(String title) {
        mAudioControlPanel.setTitle(title);
    }

    /**
     * The old panel goes GONE before the swap. If a show animation is still running, show returns
     * at once, so the new panel gets no slide, no onShow and no presenter call.
     */
    public void showContentsPanel() {
        mCurPanel.setVisibility(GONE);

        AbsAudioPanel panel = getContentsPanel();
        mCurPanel = panel;
        panel.setVisibility(VISIBLE);

        show();
    }

    public void showControlPanel() {
        mCurPanel.setVisibility(GONE);

        AbsAudioPanel panel = getControlPanel();
        mCurPanel = panel;
        panel.setVisibility(VISIBLE);

        show();
    }

    public void showSettingPanel() {
        mCurPanel.setVisibility(GONE);

        AbsAudioPanel panel = getSettingPanel();
        mCurPanel = panel;
        panel.setVisibility(VISIBLE);

        show();
    }
}
