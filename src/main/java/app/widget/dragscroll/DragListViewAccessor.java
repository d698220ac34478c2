/*
 * Exposes a DragAndDropListView through plain methods, nearly all one-line delegations. Callers
 * can query scroll metrics, children and positions and drive smooth scrolling without holding the
 * concrete list type.
 */
package app.widget.dragscroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.alrivik.ui.widget.draganddroplistview.DragAndDropListView;

public class DragListViewAccessor implements ListViewAccessor{
    private final DragAndDropListView listView;

    public DragListViewAccessor(DragAndDropListView listView) {
        this.listView = listView;
    }
    /**
     * The three compute values share one unit, so they can be compared; at the bottom of the list,
     * offset plus extent reaches range.
     */
    public int getVerticalScrollExtent() {
        return listView.computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return listView.computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        return listView.computeVerticalScrollRange();
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    /**
     * Returns the wrapped list itself, for callers that need ViewGroup operations.
     */
    public ViewGroup asViewGroup() {
        return listView;
    }

    public int getPositionForView(View view) {
        return listView.getPositionForView(view);
    }

    public int pointToPosition(int x, int y) {
        return listView.pointToPosition(x, y);
    }

    /**
     * Goes through setDynamicOnScrollListener rather than setOnScrollListener, so that method's
     * handling of existing listeners applies here.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScroll) {
        listView.setDynamicOnScrollListener(onScroll);
    }

    public void smoothScrollBy(int distance, int duration) {
        listView.smoothScrollBy(distance, duration);
    }
}
