/*
 * Shows a translucent dark rounded tip bar with an icon, a message and one action button, and
 * hides it when a countdown ends. show loads a format string and writes the remaining whole
 * seconds into it on each tick. It also replaces any earlier countdown. hide and the countdown's
 * onFinish both clear the countdown field and set the view GONE. The listener given to the
 * constructor handles the action button, whose id is reset on every show.
 */
package com.alrivik.feature.video.aifullscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.Locale;

import app.countdown.TimedCountDown;

import app.sysinfo.DimenUtil;

public class AIFullscreenTipsView extends LinearLayout {

    private TextView msgView;
    private TextView actionView;
    @Nullable
    private TimedCountDown countDown;
    private String formatText;

    public AIFullscreenTipsView(Context context, OnClickListener clickListener) {
        super(context);
        // Starts GONE so nothing appears until show is called.
        setVisibility(View.GONE);
        int radius = DimenUtil.dpToPx(12f);
        int color = 0xCC222222;
        setBackgroundDrawable(new RoundRectDrawable(radius, color));

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ai_fullscreen_tips, this, true);
        msgView = findViewById(R.id.ai_fullscreen_msg);
        actionView = findViewById(R.id.ai_fullscreen_action);
        actionView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6f), 0xFFF8F8F8));
        actionView.setOnClickListener(clickListener);
        ImageView imageView = findViewById(R.id.ai_fullscreen_icon);
        imageView.setImageDrawable(ResourceUtil.getDrawable("ai_fs_tips_icon.svg"));
    }

    public void hide() {
        if(countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        setVisibility(View.GONE);
    }

    public void show(int msgId, int actionId, int vId, long durationMs) {
        formatText = getContext().getResources().getString(msgId);
        // Integer division drops the fraction: a durationMs of 5500 first shows 5.
        updateText(durationMs/1000);
        actionView.setText(actionId);
        // The click listener from the constructor receives this view, so this id tells it which
        // action was offered.
        actionView.setId(vId);
        setVisibility(View.VISIBLE);
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        // Ticks every 1000 ms. Any earlier countdown was cancelled just above, so the field only
        // ever refers to this one.
        countDown = new TimedCountDown(durationMs, 1000) {
            @Override
            public void onFinish() {
                countDown = null;
                setVisibility(View.GONE);
            }

            @Override
            public void onTick(long l) {
                updateText(l/1000);
            }
        };
        countDown.start();
    }

    private void updateText(long remainSec) {
        // A missing or empty format string leaves the previous message text in place.
        if (TextUtils.isEmpty(formatText)) return;
        String text = String.format(Locale.CHINA, formatText, remainSec);
        msgView.setText(text);
    }



}
