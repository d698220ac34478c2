/*
 * Shows a single-line tip bubble pinned bottom-right, 28 dp tall and 40 dp above the bottom,
 * placed horizontally through its right margin. setTipText changes the text. updatePosition works
 * out the margin from a given distance to the bubble's centre, and first measures the bubble if it
 * has no width yet.
 */
package com.alrivik.feature.video.player.view.multithread;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class MiniFreeLimitBubbleView extends FrameLayout {
    private FrameLayout.LayoutParams bubbleParams;

    private TextView tipText;

    public MiniFreeLimitBubbleView(@NonNull Context context) {
        super(context);
        tipText = new TextView(getContext());
        tipText.setId(ViewId.FULL_SUBTITLE_BUBBLE_VIEW.getId());
        tipText.setSingleLine();
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(ResourceUtil.getColor(R.color.white));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10));
        tipText.setBackground(ResourceUtil.getDrawable("video_player_bottom_mid_arrow_bubble_bg.9.png"));
        tipText.setPadding(DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(7));

        bubbleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(28));
        bubbleParams.gravity = Gravity.END | Gravity.BOTTOM;
        bubbleParams.bottomMargin = DimenUtil.dpToPxI(40);
        addView(tipText, bubbleParams);
    }

    /**
     * centerPos is used as the distance from the right edge to the bubble's centre; half the width
     * is subtracted to get the right margin, which is kept at 4 px or more. For example, centerPos
     * 100 and width 60 give 70, while centerPos 20 and width 60 give -10, raised to 4.
     */
    public void updatePosition(int centerPos) {
        int width = tipText.getWidth();
        // getWidth returns 0 before the first layout, so the text is measured without limits to
        // get its natural width. Calling setTipText first makes that measurement match the current
        // text.
        if (width <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tipText.measure(spec, spec);
            width = tipText.getMeasuredWidth();
        }

        int rightMargin = centerPos - width / 2;
        rightMargin = Math.max(4, rightMargin);
        bubbleParams.rightMargin = rightMargin;
        // Applying the params object again makes the view lay out with the new margin.
        tipText.setLayoutParams(bubbleParams);
    }


    public void setTipText(String text) {
        tipText.setText(text);
    }

}
