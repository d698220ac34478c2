/*
 * Turns header scroll deltas into a progress value from 0 to 1 for subclasses. scrollBy
 * accumulates an offset and reports progress when it changes. onHeaderScroll animates both the
 * offset and the progress back to zero over 250 ms. Subclasses supply the maximum offset and react
 * to progress.
 */
package ui.scroll2;

import android.animation.ValueAnimator;

import com.talvovex.scrollable.ScrollableLayout;

public abstract class ScrollLayoutCallback implements HeaderScrollListener {

    /**
     * Grows when diff is negative and is capped at the maximum above but not below; progress reads
     * as 0 for negative values.
     */
    private int scrollOffset;

    private float lastProgress = -1;

    private ValueAnimator scrollAnimator;

    @Override
    public void onHeaderScroll(ScrollableLayout scrollableLayout, int maxScrollOffset, int diff) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        float originProgress = scrollOffset < 0 ? 0 : (float) scrollOffset / getMaxScrollOffset(scrollableLayout, maxScrollOffset);
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setDuration(250);
        final float startProgress = originProgress;
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // Each frame removes that fraction of what remains, so at fraction 1 the offset
                // reaches exactly 0, while progress falls linearly from startProgress.
                scrollOffset = scrollOffset - (int) (scrollOffset * fraction);
                float progress = startProgress - fraction * startProgress;
                onScrollProgress(scrollableLayout, progress, maxScrollOffset);
            }
        });
        scrollAnimator.start();
    }

    public void resetScroll() {
        scrollOffset = 0;
    }

    /**
     * Depends only on the stored offset.
     */
    public boolean canScrollUp(ScrollableLayout scrollableLayout, int maxScrollOffset, int targetMaxOffset) {
        return scrollOffset > 0;
    }

    public void scrollBy(ScrollableLayout scrollableLayout, int diff, int maxScrollOffset) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        int maxScroll = getMaxScrollOffset(scrollableLayout, maxScrollOffset);
        int offset = -diff;
        // For example, with a maximum of 200, offset 150 and diff -80, the offset becomes 230, is
        // capped to 200, and progress is 1.0.
        scrollOffset += offset;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        float progress = scrollOffset < 0 ? 0 : (float) scrollOffset / getMaxScrollOffset(scrollableLayout, maxScrollOffset);
        // Skips the callback when progress is unchanged, for example on repeated scrolling at the
        // cap.
        if (Float.compare(lastProgress, progress) != 0) {
            onScrollProgress(scrollableLayout, progress, maxScrollOffset);
            lastProgress = progress;
        }
    }

    protected abstract int getMaxScrollOffset(ScrollableLayout scrollableLayout, int maxScrollOffset);

    protected abstract void onScrollProgress(ScrollableLayout scrollableLayout, float progress, int maxScrollOffset);

}
