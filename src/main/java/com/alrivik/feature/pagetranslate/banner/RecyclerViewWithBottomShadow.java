/*
 * A RecyclerView that paints a fading shadow over its bottom 70dp while more content lies below or
 * a scroll is in progress, and drops it once the list rests at its end. One flag holds that state;
 * it is updated on scroll-state changes and after each layout, and a change triggers a redraw.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class RecyclerViewWithBottomShadow extends RecyclerView {

    /**
     * Starts true; the first onLayout corrects it for lists that cannot scroll.
     */
    private boolean shadowShown = true;
    private RoundRectDrawable shadowDrawable;
    private final int shadowHeight = (int) ResourceUtil.convertDipToPixels(getContext(), 70);

    public RecyclerViewWithBottomShadow(@NonNull Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean canScrollDown = recyclerView.canScrollVertically(1);
                // For example, a list flung to its end shows the shadow while settling and hides
                // it only once idle.
                if (!canScrollDown && newState == SCROLL_STATE_IDLE) {
                    setShadowShow(false);
                } else  {
                    setShadowShow(true);
                }
            }
        });
        int round = (int) ResourceUtil.convertDipToPixels(getContext(), 15);
        shadowDrawable = new RoundRectDrawable(new float[]{0, 0, 0, 0, round, round, round, round},Color.BLACK);
        int end = ResourceUtil.getColor("page_tran_list_bg_shadow");
        int [] colors = new int[]{Color.TRANSPARENT,end};
        // Goes from transparent at y=0 to the shadow colour at shadowHeight. dispatchDraw moves
        // the canvas, so bounds and shader share this origin and must use the same height.
        LinearGradient roundLinearGradient = new LinearGradient(0, 0, 0, shadowHeight, colors, null, Shader.TileMode.CLAMP);
        shadowDrawable.getPaint().setShader(roundLinearGradient);
        invalidate();
    }

    private void setShadowShow(boolean show) {
        // Skips the redraw when the state is unchanged.
        if (shadowShown == show) return;
        shadowShown = show;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Covers lists too short to scroll: after layout with no scroll in progress, no shadow is
        // drawn.
        setShadowShow(canScrollVertically(1) || getScrollState() != SCROLL_STATE_IDLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the shadow sits on top of them.
        super.dispatchDraw(canvas);
        if (shadowShown) {
            if (shadowDrawable != null) {
                int width = getWidth();
                int height = getHeight();
                int save = canvas.save();
                // For a 500px-tall view where shadowHeight is 210px, the shadow covers y 290 to
                // 500.
                canvas.translate(0, height - shadowHeight);
                shadowDrawable.setBounds(0, 0, width, shadowHeight);
                shadowDrawable.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }
}
