/*
 * Overlay holding one single-line tip bubble anchored to the bottom-end corner, 56 dp up.
 * setTipText changes its text, and setCenterX slides it sideways by resetting the right margin.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class VideoSubtitleBubbleView extends FrameLayout {
    private TextView bubbleText;
    private FrameLayout.LayoutParams layoutParams;

    public VideoSubtitleBubbleView(@NonNull Context context) {
        super(context);
        this.bubbleText = new TextView(getContext());
        this.bubbleText.setId(ViewId.FULL_SUBTITLE_BUBBLE_VIEW.getId());
        this.bubbleText.setSingleLine();
        // 17 is Gravity.CENTER, which centers the text inside the bubble.
        this.bubbleText.setGravity(17);
        this.bubbleText.setTextColor(ResourceUtil.getColor(R.color.white));
        this.bubbleText.setTextSize(0, ResourceUtil.getFontSize(11.0f));
        this.bubbleText.setBackground(ResourceUtil.getDrawable("video_player_bottom_bubble_bg.9.png"));
        this.bubbleText.setPadding(DimenUtil.dp(10.0f), DimenUtil.dp(8.0f), DimenUtil.dp(10.0f), DimenUtil.dp(12.0f));
        this.layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // 8388693 is Gravity.BOTTOM | Gravity.END, and the -2 above is WRAP_CONTENT for both
        // sides.
        this.layoutParams.gravity = 8388693;
        this.layoutParams.bottomMargin = DimenUtil.dp(56.0f);
        this.layoutParams.rightMargin = DimenUtil.dp(240.0f);
        addView(this.bubbleText, this.layoutParams);
    }

    public void setCenterX(int i) {
        // The argument is the distance of the bubble's center from the right edge: i = 300 with a
        // 120 px wide bubble gives a margin of 240, so the bubble spans 240 to 360. Before the
        // first layout the width is 0, so the margin is just i.
        this.layoutParams.rightMargin = i - (this.bubbleText.getWidth() / 2);
        this.bubbleText.setLayoutParams(this.layoutParams);
    }

    public TextView getBubbleTextView() {
        return this.bubbleText;
    }

    public void setTipText(String str) {
        TextView textView = this.bubbleText;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
