/*
 * Opens and closes AI studio windows on request. A show message preloads cut configuration, builds
 * an AIStudioSimpleWindow from the AiToolRequest in the message, and pushes it onto the window
 * manager, while the controller keeps its own stack of these windows. Closing goes through the
 * window's close listener: it drops the most recent tracked window and pops the manager's top
 * window. Destruction pops one manager window for each tracked window.
 */
package com.talvovex;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;

import app.view2.OnCloseListener;

import java.util.Stack;

import ai.cut.config.AiCutConfigManager;

import app.aitool2.AiToolRequest;

import message.MessageIds;

public class AIStudioController extends BaseController implements WindowCallbacks, OnCloseListener {

    private final Stack<AIStudioSimpleWindow> windowStack = new Stack<>();
    private AIStudioSimpleWindow currentWindow;
    private AiToolRequest currentRoute;

    @Override
    public void onMessage(int msgId, Message msg) {
        // Matches on msg.what rather than msgId, and msg.obj must be an AiToolRequest or the cast
        // below throws.
        if (msg.what == MessageIds.MSG_SHOW_AI_STUDIO_WINDOW) {
            //进入aistudio预加载AI抠图配置
            AiCutConfigManager.getInstance().preload();

            currentRoute = (AiToolRequest) msg.obj;
            // The window's constructor reads cut and size options from AiCutConfigManager while it
            // builds its content.
            AIStudioSimpleWindow targetWindow = new AIStudioSimpleWindow(AppContextHolder.getApplicationContext(), getWindowManager(), currentRoute);
            targetWindow.setWindowCallBacks(this);
            targetWindow.setOnCloseListener(isAnimated -> onClose(isAnimated));
            targetWindow.bindRoute(currentRoute);
            // The local stack and currentWindow must stay in step with the manager's pushes, since
            // onClose and onDestroy pop the manager once for each tracked window.
            windowStack.push(targetWindow);
            currentWindow = targetWindow;

            ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(currentWindow, true);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View onGetViewBehind(View aistudioWindow) {
        // Ignores its argument and asks the window manager for the view behind whatever window it
        // currently shows.
        final View view = ((WindowEnvironment) getEnv()).getWindowManager().getBehindView(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
        return view;
    }

    @Override
    public void onClose(boolean created) {
        // Acts on the tracked current window; once the stack is empty, currentWindow is null and
        // further closes pop nothing.
        if (currentWindow != null && windowStack.contains(currentWindow)) {
            windowStack.remove(currentWindow);
            // The flag from the window's close call is passed on unchanged to the manager's pop.
            getWindowManager().popWindow(created);
            currentWindow = windowStack.isEmpty() ? null : windowStack.peek();
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pops one manager window, without animation, for each tracked window until the stack is
        // empty.
        while (!windowStack.isEmpty()) {
            windowStack.pop();
            getWindowManager().popWindow(false);
        }
        currentWindow = null;
    }
}
