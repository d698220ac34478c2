/*
 * A frame holding a single tip label anchored at the bottom end. The constructor builds and styles
 * the label in code, and later callers change only its text.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class VideoSubtitleBubbleView extends FrameLayout {
    private TextView textView;
    private LayoutParams layoutParams;

    public VideoSubtitleBubbleView(@NonNull Context context) {
        super(context);
        textView = new TextView(getContext());
        textView.setId(ViewId.FULL_SUBTITLE_BUBBLE_VIEW.getId());
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResourceUtil.getColor(R.color.white));
        // The dp value is converted to pixels first, so the size is set with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(11.0F));
        textView.setBackground(ResourceUtil.getDrawableByName("video_player_bottom_bubble_bg.9.png"));
        textView.setPadding(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(12.0F));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity BOTTOM|END with a 56dp bottom margin and a 240dp right margin keeps the label
        // above and to the left of the bottom-right corner.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.bottomMargin = DimenUtil.dpToPx(56.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(240.0F);
        addView(textView, layoutParams);
    }

    public TextView getBubbleTextView() {
        return textView;
    }

    public void setTipText(String tipText) {
        if (textView != null) {
            textView.setText(tipText);
        }
    }
}
