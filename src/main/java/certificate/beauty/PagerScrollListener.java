/*
 * Turns RecyclerView scroll-state changes into page-selection callbacks. When scrolling stops, it
 * asks the PagerSnapHelper which child view is snapped and reports that view's adapter position to
 * a PageSelectListener.
 */
package certificate.beauty;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerScrollListener extends RecyclerView.OnScrollListener {

    private PagerSnapHelper snapHelper;
    private PageSelectListener pageListener;

    public PagerScrollListener(PagerSnapHelper snapHelper, PageSelectListener listener) {
        this.snapHelper = snapHelper;
        pageListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View target = snapHelper.findSnapView(layoutManager);
        // Falls back to 0 when no view is snapped, so an empty list reports page 0.
        int index = 0;
        if (null != target) {
            index = layoutManager.getPosition(target);
        }
        // The snap view is looked up on every state change, but only SCROLL_STATE_IDLE notifies,
        // so a fling across several pages reports a single final position.
        if (null != pageListener && newState == RecyclerView.SCROLL_STATE_IDLE) {
            pageListener.onPageSelected(index);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
