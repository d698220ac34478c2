/*
 * Acts as the touch-catching bottom layer of the small window. Every touch event goes to a
 * GestureDispatcher, is then handled by the FrameLayout default, and is finally consumed. A hidden
 * hint label sits near the bottom centre and can be shown with text on demand.
 */
package com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.player.ui.view.CenterVipHintView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LittleGestureDetectLayer extends FrameLayout {

    private GestureDispatcher gestureOperater;

    private CenterVipHintView hintView;

    public LittleGestureDetectLayer(Context context) {
        super(context);
        gestureOperater = new GestureDispatcher(context);
        gestureOperater.enableGestures(40);

        hintView = new CenterVipHintView(context);
        hintView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hintView.setVisibility(GONE);
        int resourceColor = ResourceUtil.resourceColor;
        int hintHeight = DimenUtil.dp(30.0f);
        LayoutParams lp = new LayoutParams(-2, hintHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DimenUtil.dp(6.0f);
        addView(hintView, lp);
    }

    /**
     * Makes the hint visible and sets its text. Nothing in this class hides it again, so callers
     * set it GONE through getHintView.
     */
    public void showHint(String hint) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(hint);
    }

    public GestureDispatcher getGestureOperater() {
        return gestureOperater;
    }

    public CenterVipHintView getHintView() {
        return hintView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dispatcher sees each event before the default FrameLayout handling. Returning true
        // claims the gesture, so the following MOVE and UP events keep arriving here.
        gestureOperater.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
