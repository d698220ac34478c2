/*
 * Builds the voice panel in code: a two-line text area at the top, a speech wave with a thin
 * dismiss line across its middle at the bottom, and a retry button above them. A click on the
 * panel reaches the PanelListener as onPanelStart, and a click on the button reaches it as
 * onPanelStop through PanelCallback. The page drives the states. onShow sets the first text and
 * hides the button. showListeningState shrinks the button away and starts the wave. stopListening
 * and showErrorTip fade the wave and play the dismiss line, and showErrorTip brings the button
 * back after 200 ms. When the panel or an ancestor becomes GONE, the wave stops and the button
 * text hides.
 */
package com.alrivik.feature.voice.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.voice.view.voicebutton.VoiceStaticButton2;
import com.alrivik.ui.resource.ResourceUtil;

import app.anim.easing.EaseOutCubicInterpolator;
import app.listener2.ListenerHolder;
import app.prefs2.SharedPrefs;
import app.sysinfo.DimenUtil;

public class VoiceAssistantPanel extends RelativeLayout
{
    private TwoLineTextView textView;
    private SpeechWaveView waveView;
    private View dismissLine;
    /**
     * Declared as ListenerHolder but cast to View and VoiceStaticButton2 wherever it is shown,
     * hidden or animated.
     */
    private ListenerHolder button;
    private PanelListener listener;

    public VoiceAssistantPanel(Context context) {
        super(context);

        //让整个面板可以点击
        setOnClickListener(v -> {
            // Clicks that arrive before setListener has been called are ignored.
            if (listener != null)
            {
                ((VoiceAssistantPage) listener).onPanelStart();
            }
        });

        //文字区
        textView = new TwoLineTextView(getContext());
        // The size is converted from 16dp to pixels before it reaches the text view.
        int textSize = (int) ResourceUtil.dpToPx(VoiceAssistantPanel.this.getContext(), 16F);
        textView.setTextSize(textSize);
        int height = (int) ResourceUtil.getDimen(R.dimen.voice_assistant_content_height);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        int marginLeftRight = getResources().getDimensionPixelSize(R.dimen.voice_assistant_content_margin_x);
        // The text sits 40dp below the panel top, inset on both sides by the content margin.
        p.setMargins(marginLeftRight, (int) ResourceUtil.dpToPx(VoiceAssistantPanel.this.getContext(), 40f), marginLeftRight, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(textView, p);

        int buttonBottomMargin = (int) ResourceUtil.getDimen(R.dimen.voice_assistant_button_margin_bottom);
        int buttonHeight = (int) ResourceUtil.getDimen(R.dimen.voice_assistant_button_size);
        int waveHeight = getResources().getDimensionPixelSize(R.dimen.voice_assistant_wave_height);//是波纹的高度。
        p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, waveHeight);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is kept in waveBottomMargin so the dismiss line can be placed relative
        // to the wave.
        int waveBottomMargin = p.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.voice_assistant_margin_bottom);
        waveView = new SpeechWaveView(getContext());
        addView(waveView, p);
        int dismissLineHeight = (int) ResourceUtil.dpToPx(VoiceAssistantPanel.this.getContext(), 3f);
        p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dismissLineHeight);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Puts the line's bottom edge on the wave's midline; with a wave 80px tall and a 20px
        // margin, the bottom edge sits 60px above the panel bottom.
        p.bottomMargin = waveBottomMargin + waveHeight / 2;
        dismissLine = new View(getContext());
        // Starts fully transparent, so it is seen only while animateDismissLine runs.
        dismissLine.setAlpha(0f);
        addView(dismissLine, p);

        button = new VoiceStaticButton2(getContext());
        // The button is added last, so RelativeLayout draws it above the wave and the line that
        // share the bottom edge.
        p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.bottomMargin = buttonBottomMargin;
        button.setListener(new PanelCallback(this));
        addView((View) button, p);
    }

    interface PanelListener
    {
        void onPanelStart();

        void onPanelStop();
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor that lets PanelCallback reach the private listener.
     */
    static PanelListener getListener(VoiceAssistantPanel panel) {
        return panel.listener;
    }

    /**
     * Resets alpha and scale first, so every run starts from the same state. It then fades the
     * line in over 100ms while squeezing it horizontally to zero over 200ms, so it flashes and
     * collapses toward its centre.
     */
    private void animateDismissLine() {
        dismissLine.setAlpha(0f);
        dismissLine.setScaleX(1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(dismissLine, "alpha", 0f, 1.0f);
        animator.setDuration(100);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(dismissLine, "scaleX", 1f, 0f);
        animator2.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        animatorSet.start();
    }

    /**
     * Writes the flag that onShow reads under the same key, so the command tip appears only until
     * this runs.
     */
    private void setHasShowVoiceCommandTip(boolean hasShow) {
        SharedPrefs.putBoolean("", hasShow);
    }

    /**
     * Scale is reset to 1 before the shrink, so the animation always starts from full size.
     * HideViewAnimatorListener then makes the button GONE at scale 0.
     */
    public void showListeningState() {
        textView.setText(ResourceUtil.getString(R.string.voice_listening_tip));
        View buttonView = (View) button;
        buttonView.setScaleX(1f);
        buttonView.setScaleY(1f);
        buttonView.animate()
                .setDuration(200)
                .scaleX(0)
                .scaleY(0)
                .setInterpolator(new EaseOutCubicInterpolator())
                .setListener(new HideViewAnimatorListener(VoiceAssistantPanel.this, buttonView))
                .start();
        startWave();
    }

    public void stopListening() {
        textView.setText("");
        // The text is always cleared, but the fade and the dismiss line play only while the wave
        // runs. The wave itself is not stopped here; only its alpha goes to 0.
        if (waveView.isRunning()) {
            waveView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .start();
            animateDismissLine();
        }
    }

    /**
     * Stops and fades the wave and plays the dismiss line whether or not the wave was running.
     */
    public void showErrorTip(String tip, boolean showTryButton) {
        textView.setText(tip);
        stopWave();
        waveView.animate()
                .alpha(0f)
                .setDuration(200)
                .start();
        animateDismissLine();
        // The 200ms delay matches the wave fade and the line collapse. The scale is reset because
        // showListeningState left the button at scale 0 and GONE.
        postDelayed(() -> {
            View buttonView = (View) button;
            buttonView.setVisibility(VISIBLE);
            buttonView.setScaleX(1f);
            buttonView.setScaleY(1f);
            if (showTryButton)
            {
                ((VoiceStaticButton2) button).showRetryButton();
            }
            else
            {
                ((VoiceStaticButton2) button).showRetryHint();
            }
        }, 200);
    }

    /**
     * Returns a fixed 220dp converted to pixels.
     */
    public int getContentHeight() {
        int height = ResourceUtil.sScreenHeight;
        return DimenUtil.dpToPx(220);
    }

    public void setTipText(String txt) {
        textView.setText(txt);
    }

    /**
     * Colors are looked up by name only when this runs, so the panel changes color only when it is
     * called again.
     */
    public void applyTheme() {
        int cornerSize = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(
                cornerSize, cornerSize,
                0, 0, ResourceUtil.getColor("default_panel_white")));

        textView.setTextColor(ResourceUtil.getColor("voice_page_text_color"));
        dismissLine.setBackgroundColor(ResourceUtil.getColor("voice_dismiss_line_color"));
        waveView.setStrokeColor(ResourceUtil.getColor("voice_wave_stroke_color"));
        waveView.setFillColor(ResourceUtil.getColor("voice_wave_fill_color"));
        waveView.setBgGradientStartColor(ResourceUtil.getColor("voice_wave_bg_gradient_start_color"));
        waveView.setBgGradientEndColor(ResourceUtil.getColor("voice_wave_bg_gradient_end_color"));
    }

    /**
     * On the first show, the two-line command tip is displayed and the flag is set; every later
     * show displays the listening tip. The button stays hidden until showErrorTip.
     */
    public void onShow() {
        if (SharedPrefs.getBoolean("", false) == true) {
            textView.setText(ResourceUtil.getString(R.string.voice_listening_tip));
        }
        else {
            textView.setTopLineText(ResourceUtil.getString(R.string.voice_command_night_mode_tip_line_1));
            textView.setBottomLineText(ResourceUtil.getString(R.string.voice_command_night_mode_tip_line_2));
            setHasShowVoiceCommandTip(true);
        }
        ((View) button).setVisibility(GONE);
    }

    /**
     * Visibility and alpha are restored because stopListening and showErrorTip leave the wave at
     * alpha 0.
     */
    public void startWave()
    {
        waveView.start();
        waveView.setVisibility(VISIBLE);
        waveView.setAlpha(1f);
    }

    public void stopWave() {
        waveView.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null checks guard against calls that arrive before the constructor has assigned
        // these fields.
        if (visibility == GONE) {
            if (waveView != null) {
                stopWave();
            }
            if (button != null) {
                ((VoiceStaticButton2) button).hide();
            }
        }
    }

    /**
     * Forwards the input level to the wave view, which uses it for its drawing.
     */
    public void setRmsFactor(float rmsFactor) {
        waveView.setRmsdB(rmsFactor);
    }
}
