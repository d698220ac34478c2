/*
 * Presenter that shows, hides and toggles the simple search window through the window manager. The
 * constructor stores its collaborators and registers itself as the page's presenter, so the page
 * can call back into it. Toggling looks at the soft keyboard first and only moves windows when the
 * keyboard is closed.
 */
package app.simple.search;

import android.app.Activity;
import android.view.View;

import app.keyboard.KeyboardManager;
import presenter.BasePresenter;

import com.alrivik.simple.page.SimpleSearchPage;
import com.alrivik.simple.window.SimpleSearchPageWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

public class SimpleSearchPagePresenter implements BasePresenter {

    private final Activity activity;
    private final WindowManager2 windowManager;
    private final SimpleSearchPageWindow searchWindow;
    private final SimpleSearchPage searchPage;

    public SimpleSearchPagePresenter(Activity activity, WindowManager2 windowManager, SimpleSearchPageWindow simpleSearchWindow, SimpleSearchPage simpleSearchPage) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.searchWindow = simpleSearchWindow;
        searchPage = simpleSearchPage;
        // Registration happens last, after every field has been set, so the page never sees a
        // partly built presenter.
        simpleSearchPage.setPresenter(this);
    }

    public void showSearchWindow() {
        // The check makes a repeated call a no-op: the window is shown without animation, made
        // visible, and search is activated only once.
        if (windowManager.getCurrentWindow() != searchWindow) {
            windowManager.showWindow(searchWindow, false);
            searchWindow.setVisibility(View.VISIBLE);
            searchPage.activateSearch();
        }
    }

    public void toggleSearchWindow() {
        // A first toggle while the keyboard is open only dismisses the keyboard; the window stays
        // where it is.
        if (KeyboardManager.INSTANCE.isOpened()) {
            SystemUtil.hideSoftInput(activity, searchPage);
        } else {
            // With the keyboard closed, the toggle hides the search window if it is in front;
            // otherwise it switches to it with animation.
            if (windowManager.getCurrentWindow() == searchWindow) {
                windowManager.hideCurrentWindow(false);
            } else {
                windowManager.switchToWindow(searchWindow, true);
            }
        }
    }
}
