/*
 * Hosts the clip-editing control as a frame layout that keeps a selected range in milliseconds and
 * exposes setters for colours, play state and cover behaviour. Selection updates need a measured
 * width, so a request made before the first layout is stored as a pending action and posted after
 * onLayout runs.
 */
package com.uc.widget.videoclipview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class VideoClipView extends FrameLayout {


    public static class ClipModel {


    }


    public interface ClipViewListener {
    }

    public VideoClipView(Context context , ClipModel clipModel) {
        super(context);

        dpToPx(56);
        selectRangeStartMs = 0L;
        throw null;
    }


    private float dpToPx(float dp) {
        // Unlike the int helpers in the sibling views, this keeps the fractional pixel value.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private Runnable pendingLayoutAction;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The action is posted rather than run, so it executes after this layout pass completes.
        // It is then cleared so that later layouts do not repeat it.
        if (pendingLayoutAction != null) {
            post(pendingLayoutAction);
            pendingLayoutAction = null;
        }
    }

    // 尚未布局时，延迟到 onLayout 之后再更新
    static void updateSelectionWhenLaidOut(VideoClipView view) {
        // A width of 0 means the view has not been laid out. The update is deferred instead of
        // being computed against zero width, and a second early call replaces the stored action. A
        // duration below 1 ms leaves the selection untouched.
        if (view.getWidth() > 0) {
            if (view.durationMs >= 1) {
                throw null;
            }
        } else {
            view.pendingLayoutAction = new VideoClipView$4(view);
        }
    }

    static void updateSelection(VideoClipView view) {
        if (view.durationMs >= 1) {
            throw null;
        }
    }

    private long durationMs;
    private long selectRangeStartMs;
    private long selectRangeEndMs;

    public long getSelectRangeEndMs() {
        return selectRangeEndMs;
    }

    public long getSelectRangeStartMs() {
        return selectRangeStartMs;
    }

    public void setClipBackgroundColor(int color) {
        float rds = dpToPx(10);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two left corners are rounded by 10 dp and the right edge stays square.
        float[] radii = new float[] { rds, rds, 0, 0, 0, 0, rds, rds };
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(color);
        bg.setCornerRadii(radii);
        throw null;
    }

    public void setClipSelectorColor(int color) {
        throw null;
    }

    public void setClipSelectorMaskColor(int color) {
        throw null;
    }

    public void setListener(ClipViewListener listener) {

    }

    public void setPlayButtonColor(int color) {
        throw null;
    }

    public void setPlayClickListener(OnClickListener onClickListener) {
        throw null;
    }

    public void setPlayState(boolean playState) {
        throw null;
    }

    public void setUseLastFrameAsCover(boolean useLastFrameAsCover) {
        throw null;
    }

}
