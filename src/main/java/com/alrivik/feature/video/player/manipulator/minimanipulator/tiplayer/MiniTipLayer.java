/*
 * Shows a guide bubble with the free-limit speed-up text in the bottom-end corner of this layer,
 * building it on first use and hiding it again three seconds after each request.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.tiplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.publish.errors.VideoMultiThreadPlayMgr;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.video.player.view.multithread.MiniFreeLimitBubbleView;

public class MiniTipLayer extends FrameLayout {

    private MiniFreeLimitBubbleView tipBubble;

    public MiniTipLayer(Context context) {
        super(context);
    }

    public void showSpeedUpFreeLimitGuide() {
        // The bubble is built and added only on the first call. Later calls reuse it, so its text,
        // gravity and position stay as set at creation.
        if (tipBubble == null) {
            tipBubble = new MiniFreeLimitBubbleView(getContext());
            tipBubble.setTipText(VideoMultiThreadPlayMgr.INSTANCE.getFreeGuideText2());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            addView(tipBubble, layoutParams);
            tipBubble.updatePosition(DimenUtil.dpToPx(84));
        }
        tipBubble.setVisibility(VISIBLE);
        // The hide is posted on the bubble itself and runs 3000 ms after this call.
        tipBubble.postDelayed(() -> tipBubble.setVisibility(GONE), 3000);
    }
}
