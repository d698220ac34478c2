/*
 * A toast-like label that appears level with a given view and hides itself after a delay. Styling
 * is fixed in the constructor. showNearView sets the text, shifts the label vertically to match
 * the anchor, and schedules hideTask. hide cancels that task and hides the label at once. Both
 * methods need the view to be attached, because they use its handler.
 */
package com.alrivik.feature.study.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class CameraSettingToastView extends TextView {

    public CameraSettingToastView(Context context) {
        this(context, null);
    }

    /**
     * Shared between showNearView, which posts it, and hide, which removes it.
     */
    private Runnable hideTask = () -> setVisibility(GONE);

    public CameraSettingToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTextColor(Color.WHITE);
        int padding = DimenUtil.dpToPx(12);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), Color.BLACK));
    }

    public void hide() {
        getHandler().removeCallbacks(hideTask);
        setVisibility(GONE);
    }


    /** Same as {@link #showNearView}. */
    public void showToast(View nearView, String text) {
        showNearView(nearView, text);
    }

    public void showNearView(View nearView, String text) {
        setText(text);
        // The parent must be a ViewGroup, because the offset below is measured from its top in
        // window coordinates.
        ViewGroup targetRoot = ((ViewGroup) getParent());
        int[] targetRootLoc = new int[2];
        targetRoot.getLocationInWindow(targetRootLoc);
        int targetTop = targetRootLoc[1];
        int[] nearViewLoc = new int[2];
        nearView.getLocationInWindow(nearViewLoc);
        // Shifts the label so that its top matches nearView's top. For example, with the parent at
        // window y 200 and nearView at y 500, the translation is 300.
        setTranslationY(nearViewLoc[1] - targetTop);
        setVisibility(VISIBLE);
        // Removing any pending task before posting again restarts the 3000 ms countdown. Without
        // this, an earlier task would hide the new text too soon.
        getHandler().removeCallbacks(hideTask);
        getHandler().postDelayed(hideTask, 3000);
        requestLayout();
    }
}
