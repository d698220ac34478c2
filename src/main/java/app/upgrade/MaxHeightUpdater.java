/*
 * On orientation change, resets the scroll view's maximum height to a third of the current screen
 * height, e.g. 360 px at 1080 px tall, then invalidates it. A null view is skipped.
 */
package app.upgrade;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.OnOrientationChangeListener;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;

public final class MaxHeightUpdater implements OnOrientationChangeListener {
    public final ScrollViewWithMaxHeight scrollView;

    public MaxHeightUpdater(ScrollViewWithMaxHeight scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onIndexSelected(int duration) {
        ScrollViewWithMaxHeight view = scrollView;
        if (view != null) {
            view.setMaxHeight(ScreenMetrics.INSTANCE.getScreenHeight() / 3);
            view.invalidate();
        }
    }
}
