/*
 * Shows a single rounded gray text button whose clicks call the registered Listener's onComplete.
 * The panel calls hide when it is hidden, and showRetryButton or showRetryHint after an error.
 * Both make the text visible with the retry string and pop it in from scale 0.
 */
package com.alrivik.feature.voice.view.voicebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.anim.easing.EaseOutCubicInterpolator;
import app.listener2.Listener;
import app.listener2.ListenerHolder;

public class VoiceStaticButton2 extends FrameLayout implements ListenerHolder
{
    private Listener listener;
    private TextView textview;
    public VoiceStaticButton2(@NonNull Context context) {
        super(context);
        textview = new TextView(getContext());
        textview.setOnClickListener(v -> {
            if (listener != null) {
                listener.onComplete();
            }
        });
        // The text is 50dp tall and spans the frame width minus the dialog side margins. It is
        // pinned to the bottom centre.
        int row50Height =  (int) ResourceUtil.dpToPx(VoiceStaticButton2.this.getContext(), 50F);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row50Height);
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        p.leftMargin = p.rightMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left);
        addView(textview, p);
        textview.setGravity(Gravity.CENTER);
        // Scaled-pixel units make the text follow the user's font scale.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textview.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textview.setBackground(getErrorButton());
    }

    /**
     * The eight values are an x and y radius for each of the four corners, all 12dp, so every
     * corner is equally rounded. The fill color is read once at construction.
     */
    private Drawable getErrorButton() {
        float radius = ResourceUtil.dpToPx(getContext(), 12f);
        RoundRectDrawable bg = new RoundRectDrawable(new float[]
                            {
                                    radius, radius,
                                    radius, radius,
                                    radius, radius,
                                    radius, radius
                            },
                            ResourceUtil.getColor("default_frame_gray"));
        return bg;
    }

    private void animateIn() {
        // Cancelling first stops an unfinished pop-in from fighting the new one. The scale is then
        // set to 0 and grows to 1 over 200ms with an ease-out curve.
        textview.animate().cancel();
        textview.setScaleX(0f);
        textview.setScaleY(0f);
        textview.animate().setDuration(200)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(new EaseOutCubicInterpolator())
                .start();
    }

    /**
     * Hides only the text; the frame itself keeps its visibility.
     */
    public void hide()
    {
        textview.setVisibility(GONE);
    }

    public void showRetryButton()
    {
        textview.setVisibility(VISIBLE);
        textview.setText(ResourceUtil.getString(R.string.voice_recording_retry_tip));
        animateIn();
    }

    public void showRetryHint()
    {
        textview.setVisibility(VISIBLE);
        textview.setText(ResourceUtil.getString(R.string.voice_recording_retry_tip));
        animateIn();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
