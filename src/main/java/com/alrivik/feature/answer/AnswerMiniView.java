package com.alrivik.feature.answer;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.xfw.windowmanager.FloatWindowManager;

import app.answer.ScreenCaptureManager;
import app.sysinfo.DimenUtil;

/**
 * The floating mini button of the answer flow window. It sits on the screen edge as an overlay
 * (its layout params are the ones AnswerAssistManager added it with), can be dragged up and down,
 * and a tap asks the capture service for a screenshot. Clean mode makes it half transparent.
 */
public class AnswerMiniView extends FrameLayout {

    public static final int MINI_WIDTH = DimenUtil.dpToPx(48.0F);
    public static final int MINI_HEIGHT = DimenUtil.dpToPx(48.0F);

    private final WindowManager.LayoutParams mParams;
    private final ImageView mIconView;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mDragging;

    public AnswerMiniView(Context context, WindowManager.LayoutParams params, boolean cleanMode) {
        super(context);
        mParams = params;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconView.setImageDrawable(ResourceUtil.loadDrawable("ic_camera_flow_window_on.png"));
        addView(mIconView, new LayoutParams(MINI_WIDTH, MINI_HEIGHT, Gravity.CENTER));
        setCleanMode(cleanMode);
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    public void setPositionX(int x) {
        mParams.x = x;
        updateLayout();
    }

    public void setPositionY(int y) {
        mParams.y = y;
        updateLayout();
    }

    public void setCleanMode(boolean cleanMode) {
        setAlpha(cleanMode ? 0.5F : 1.0F);
    }

    private void updateLayout() {
        if (getParent() != null || isAttachedToWindow()) {
            FloatWindowManager.updateViewLayout(this, mParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mDownRawY;
                float dx = event.getRawX() - mDownRawX;
                if (!mDragging && (Math.abs(dy) > mTouchSlop || Math.abs(dx) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The view is anchored to the right edge, so only the vertical position follows
                    // the finger.
                    mParams.x = mDownX;
                    mParams.y = mDownY + (int) dy;
                    updateLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    AnswerStatistics.reportBtnClick("click");
                    ScreenCaptureManager.getInstance().requestCapture();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
