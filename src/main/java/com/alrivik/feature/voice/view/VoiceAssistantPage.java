/*
 * Full-screen overlay that holds the voice panel. A mask view fades between alpha 0 and 1, while a
 * VoiceAssistantPanel anchored at the bottom slides up from an offset equal to its content height.
 * show resets the starting positions, starts the wave, runs a 300 ms show animation and restarts
 * the host. dismiss stops host listening and the wave, then hides the page either at once or with
 * the reverse animation, handled by HideAnimatorListener. Each host call casts the host to
 * VoiceAssistantState, so any non-null Host must be one.
 */
package com.alrivik.feature.voice.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.voice.VoiceAssistantState;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.resource.ResourceUtil;

import app.anim.easing.EaseOutCubicInterpolator;
import app.anim.easing.EaseOutQuintInterpolator;
import app.stat4.PageIdentity;

public class VoiceAssistantPage extends RelativeLayout implements VoiceAssistantPanel.PanelListener, PageIdentity {


    /**
     * Declares no methods; the page reaches the host only through a cast to VoiceAssistantState.
     */
    public interface Host {
    }

    private View maskView;
    private VoiceAssistantPanel panel;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private Host host;

    private boolean isRunningShowAnimation() {
        return showAnimator != null && showAnimator.isRunning();
    }

    public void resetPanel() {
        panel.showListeningState();
    }

    public void dismiss(String reason, boolean usingAnim) {
        // Cancelling a running show keeps its animators from fighting the hide animation.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (host != null) {
            ((VoiceAssistantState) host).stopListening(reason);
        }
        panel.stopWave();
        if (!usingAnim) {
            setVisibility(View.GONE);
        } else {
            hideAnimator = new AnimatorSet();
            hideAnimator.addListener(new HideAnimatorListener(this));
            // Both animations start from the current alpha and translation, so a half-finished
            // show reverses smoothly.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", maskView.getAlpha(), 0.f);
            alphaAnimator.setDuration(300);
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(panel, "translationY", panel.getTranslationY(), panel.getContentHeight());
            translationAnimator.setInterpolator(new EaseOutCubicInterpolator());
            translationAnimator.setDuration(300);
            hideAnimator.playTogether(alphaAnimator, translationAnimator);
            hideAnimator.start();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up so nothing else handles it. The action runs only on
        // up, so one press cancels recognition and dismisses the page once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (host != null) {
                    ((VoiceAssistantState) host).cancelRecognition();
                }
                dismiss("", true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPanelStart() {
        if (host != null) {
            ((VoiceAssistantState) host).retryLastIntent();
        }
    }

    @Override
    public void onPanelStop() {
        if (host != null) {
            ((VoiceAssistantState) host).resumeListening();
        }
    }

    public VoiceAssistantPage(Context context, Host host) {
        super(context);
        this.host = host;
        maskView = new View(getContext());
        maskView.setAlpha(0.f);
        // Added before the panel, so the panel is drawn above the mask.
        addView(maskView);
        panel = new VoiceAssistantPanel(getContext());
        panel.setListener(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, panel.getContentHeight());
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins((int) ResourceUtil.getDimension(R.dimen.mainmenu_margin_x),
                0,(int) ResourceUtil.getDimension(R.dimen.mainmenu_margin_x),
                (int) ResourceUtil.getDimension(R.dimen.mainmenu_margin_bottom));
        addView(panel, params);
        // Clicks on the page outside the panel go to this listener.
        setOnClickListener(new BlankAreaClickListener(this));
        applyTheme();
    }

    /**
     * Give package-level access to the private host and panel fields.
     */
    static Host getHost(VoiceAssistantPage page) {
        return page.host;
    }

    static VoiceAssistantPanel getPanel(VoiceAssistantPage page) {
        return page.panel;
    }

    public void showText(String text, boolean isFinal) {
        panel.showErrorTip(text, isFinal);
    }

    @Override
    public String getPageName() {
        return "Page_home_speech";
    }

    @Override
    public String getSpm() {
        return "12248067";
    }

    public void setHintText(String hintText) {
        panel.setTipText(hintText);
    }

    public void setRmsFactor(float rmsFactor) {
        panel.setRmsFactor(rmsFactor);
    }

    public void applyTheme() {
        int bgColor = ResourceUtil.getColor("main_menu_bg_color");
        maskView.setBackgroundColor(bgColor);
        panel.applyTheme();
    }

    public void show() {
        if (isRunningShowAnimation()) return;
        setVisibility(View.VISIBLE);
        // Resets only from the fully shown state; a show that interrupts a running hide continues
        // from the hide's current alpha and offset.
        if (maskView.getAlpha() == 1) {
            maskView.setAlpha(0.f);
        }
        if (panel.getTranslationY() == 0) {
            panel.setTranslationY(panel.getContentHeight());
        }
        panel.onShow();
        panel.startWave();
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        // A new set is built on every show, so each run starts from the values current at that
        // moment.
        showAnimator = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", maskView.getAlpha(), 1.f);
        alphaAnimator.setDuration(300);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(panel, "translationY", panel.getTranslationY(), 0.f);
        translationAnimator.setDuration(300);
        translationAnimator.setInterpolator(new EaseOutQuintInterpolator());
        showAnimator.playTogether(alphaAnimator, translationAnimator);
        showAnimator.start();
        if (host != null) {
            ((VoiceAssistantState) host).restart();
        }
        StartupTalraNor.recordEnd("Voice", StartupTalraNor.Type.VIEW);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
