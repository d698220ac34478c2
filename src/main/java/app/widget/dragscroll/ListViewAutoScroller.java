/*
 * Adds a check of whether a ListView can scroll further in a direction. The check uses the item
 * count and the edges of the first and last visible children.
 */
package app.widget.dragscroll;

import android.widget.ListView;

public class ListViewAutoScroller extends AutoScrollTouchListener {
    private final ListView listView;

    public ListViewAutoScroller(ListView view) {
        super(view);
        this.listView = view;
    }

    public boolean canScroll(int direction) {
        final ListView listview = listView;
        final int itemCount = listview.getCount();
        if (itemCount == 0) {
            return false;
        }
        final int childCount = listview.getChildCount();
        final int firstPosition = listview.getFirstVisiblePosition();
        // lastPosition is one past the last visible item, so reaching itemCount means the final
        // item is laid out.
        final int lastPosition = firstPosition + childCount;
        if (direction > 0) {
            if (lastPosition >= itemCount && listview.getChildAt(childCount - 1).getBottom() <= listview.getHeight()) {
                return false;
            } else {
                return true;
            }
        }
        if (direction < 0) {
            if (!(firstPosition <= 0 && listview.getChildAt(0).getTop() >= 0)) {
                return true;
            } else {
                return false;
            }
        }
        // A direction of 0 always returns false.
        return false;
    }
}
