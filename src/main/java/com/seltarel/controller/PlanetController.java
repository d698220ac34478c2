/*
 * Controller that opens planet feed windows on MSG_OPEN_PLANET and closes them again, keeping its
 * own stack of the windows it pushed alongside the window manager. Each open builds a window for
 * the route in message.obj and selects the network environment from a config value. It wires the
 * window's close event to onClose and records the window before pushing it to the window manager.
 * onClose and onDestroy pop the window manager once for each tracked window they remove.
 */
package com.seltarel.controller;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.seltarel.data.PlanetRouteData;
import com.seltarel.http.NetworkClient;
import com.seltarel.view.PlanetFeedWindow;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

import app.planet.api.CloseListener;

import app.context2.AppContextHolder;

import message.MessageIds;

import java.util.Stack;

public class PlanetController extends BaseController implements WindowCallbacks, CloseListener {

    /**
     * Windows this controller pushed, newest on top.
     */
    private final Stack<PlanetFeedWindow> windowStack = new Stack<>();

    private PlanetFeedWindow currentWindow;

    private PlanetRouteData currentRoute;

    @Override
    public void onClose() {
        // Without a tracked current window this does nothing. Each call closes at most one window,
        // after which the newest remaining window becomes current.
        if (currentWindow != null && windowStack.contains(currentWindow)) {
            windowStack.remove(currentWindow);
            getWindowManager().popWindow(true);
            currentWindow = windowStack.isEmpty() ? null : windowStack.peek();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the stack newest first, popping the window manager once per entry.
        while (!windowStack.isEmpty()) {
            PlanetFeedWindow removeWindow = windowStack.pop();
            getWindowManager().popWindow(true);
        }
        currentWindow = null;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object obj) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public View onGetViewBehind(View v) {
        // The argument is ignored; the result is the view behind the window manager's current top
        // window.
        return ((WindowEnvironment) getEnv()).getWindowManager().
                getViewBehind(((WindowEnvironment) getEnv()).getWindowManager().getTopWindow());
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow arg0, int arg1, KeyEvent arg2) {
        // No key is handled here; false is returned for every key.
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean isWindowEnd) {
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow arg0) {
    }

    @Override
    public void onMessage(int i, Message message) {
        if (message.what == MessageIds.MSG_OPEN_PLANET) {
            //打开星球
            currentRoute = (PlanetRouteData) message.obj;
            PlanetFeedWindow planetFeedWindow = new PlanetFeedWindow(getActivity(), getWindowManager(), currentRoute);
            planetFeedWindow.setWindowCallBacks(this);
            // The key qk_planet_net, with default 0, gives the simulated network mode.
            // selectEnvironment runs before the window's openPlanet call.
            int simulateMode = CDParamsService.getInstance().getInt("qk_planet_net", 0);
            //选择 网络环境
            NetworkClient.selectEnvironment(simulateMode);
            //设置关闭事件监听
            planetFeedWindow.setOnCloseListener(() -> {
                PlanetController.this.onClose();
            });
            //设置星球 ID
            planetFeedWindow.setPlanetId(currentRoute);
            //加载星球首页
            planetFeedWindow.openPlanet(currentRoute);
            //记录到窗口栈
            windowStack.push(planetFeedWindow);
            // The window is recorded as current before the window manager shows it.
            currentWindow = planetFeedWindow;
            //星球展示
            ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(planetFeedWindow, true);
        }
    }

    @Override
    public void onNotification(int i, Message message) {
    }
}
