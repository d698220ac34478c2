package wellevex;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.webwindow.WebSwipeGestureHandler;

/**
 * The search web window's swipe gestures: a horizontal swipe goes back (or forward) in the
 * window, the pull-down home gesture closes the search window through its presenter.
 */
public class WelleVex2CloseClickListener implements WebSwipeGestureHandler.SwipeGestureCallback {

    private final SearchWebPresenter presenter;
    private final BaseSearchWebWindow window;

    public WelleVex2CloseClickListener(SearchWebPresenter presenter, BaseSearchWebWindow window) {
        this.presenter = presenter;
        this.window = window;
    }

    @Override
    public void onVerticalDragEnd() {
    }

    @Override
    public void onVerticalDragProgress(int distance) {
    }

    @Override
    public void onHomeGestureTriggered() {
        presenter.onExit();
    }

    @Override
    public void onHomeGestureReachMax() {
    }

    @Override
    public void onVerticalDragStart() {
    }

    @Override
    public void onSwipeCompleted() {
        if (window.canGoBack()) {
            window.goBack();
        }
    }

    @Override
    public void onSwipeCancelled() {
        if (window.canGoForward()) {
            window.goForward();
        }
    }
}
