/*
 * Hosts the fake home page window on a WindowManager2, supplies the home views and handles exit
 * and the back key. onDestroy, onWindowExitEvent and a back release all set one exited flag, so
 * the window is popped or removed at most once. After onDestroy clears homePageWindow, exit and
 * back requests do nothing.
 */
package app.homepage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.airship.AirShipSwipeListener;
import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.airship.business.homepage.FakeHomePageWindow;
import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

public class HomePageWindowController implements HomePageContainer {
    private FakeHomePageWindow homePageWindow;
    private Context context;
    private WindowManager2 windowManager;
    private boolean exited;

    public HomePageWindowController(Context context, FakeHomePageWindow window, WindowManager2 windowManager) {
        this.context = context;
        this.homePageWindow = window;
        this.windowManager = windowManager;
    }

    @Override
    public void setAirShipCallback(AirShipSwipeListener listener) {
        // The listener only reaches the current top window, and only when that window is an
        // AirShipWindow. Otherwise it is dropped.
        AbsWindow window = this.windowManager.getCurrentWindow();
        if (window instanceof AirShipWindow) {
            AirShipWindow airShipWindow = (AirShipWindow) window;
            airShipWindow.setAirShipWindowCallBack(listener);
        }
    }

    @Override
    public View getHomeContentView() {
        return windowManager.getRootView();
    }

    @Override
    public View getHomeToolbarView() {
        WebWindow webWindow = WebWindowFinder.find(windowManager);
        if (webWindow != null) {
            return (View) webWindow.getHomeToolbar();
        }
        // Falls back to an empty View, so callers always get a non-null toolbar when no WebWindow
        // is found.
        return new View(windowManager.getContext());
    }

    @Override
    public HomePage2 getHomePage() {
        return (HomePage2) HomePageProxyManager.getInstance().getHomePage();
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Marking exited here stops a later exit event or back key from popping windows after
        // teardown.
        exited = true;
        homePageWindow = null;
    }

    @Override
    public void onWindowExitEvent(boolean z) {
        if (exited || homePageWindow == null) {
            return;
        }
        exited = true;

        AbsWindow window = windowManager.getCurrentWindow();
        // When an air ship or fake home page window is on top, it is popped. Otherwise
        // homePageWindow itself is removed and the current top window stays in place.
        if (window instanceof AirShipWindow || window instanceof FakeHomePageWindow) {
            windowManager.popWindow(false);
        } else {
            windowManager.removeWindow(homePageWindow);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keycode, KeyEvent event) {
        // Only the release of BACK is handled. It is consumed even after exit, so a repeated press
        // does not reach other handlers. A BACK press-down returns false.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (!exited && homePageWindow != null) {
                    exited = true;
                    windowManager.popWindow(false);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }
}
