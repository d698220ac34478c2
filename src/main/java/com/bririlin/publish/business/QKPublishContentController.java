/*
 * Opens the publish-flow windows in response to messages and relays one notification to the
 * publish window. For each of three message ids it builds the window from msg.obj, registers
 * itself as that window's callbacks and pushes the window with animation. The latest window of
 * each kind is kept in a field. The window callbacks it implements do nothing, return null or
 * return false.
 */
package com.bririlin.publish.business;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import app.context2.AppContextHolder;
import app.media2.JsonHolder;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

import message.MessageIds;
import event.NotificationIds;

import org.json.JSONObject;

public class QKPublishContentController extends BaseController implements WindowCallbacks {
    private QKPublishWindow mQKPublishWindow;
    private LamyWindow mLamyWindow;
    private QKPublishWebviewWindow mQKPublishWebviewWindow;

    @Override
    public void onMessage(int msgId, Message msg) {
        // The branches test msg.what, not the msgId argument.
        if (msg.what == MessageIds.OPEN_PUBLISH_WINDOW) {
            // 判断一下当前窗口是不是已经是发布窗口了
            if (getWindowManager().getCurrentWindow() instanceof QKPublishWindow) {
                // Returning here stops two publish windows from being stacked, and
                // mQKPublishWindow keeps its earlier value.
                return;
            }
            JsonHolder params = new JsonHolder();
            CDParamsService.getInstance().getParamConfig("ugc_if_publish_topic_guide_tips", null);
            // Any other obj, including null, leaves params with its default json.
            if (msg.obj instanceof JSONObject) {
                params.json = (JSONObject) msg.obj;
            }
            mQKPublishWindow = new QKPublishWindow(AppContextHolder.getContext(), getWindowManager(), params);
            mQKPublishWindow.setWindowCallBacks(this);
            getWindowManager().pushWindow(mQKPublishWindow, true);
        } else if (msg.what == MessageIds.OPEN_LAMY_WINDOW) {
            // msg.obj must be a LamyParams. Any other type throws ClassCastException, and null
            // fails inside the LamyWindow constructor when it reads params.url.
            LamyWindow.LamyParams params = (LamyWindow.LamyParams) msg.obj;
            mLamyWindow = new LamyWindow(AppContextHolder.getContext(), params, getWindowManager());
            mLamyWindow.setWindowCallBacks(this);
            getWindowManager().pushWindow(mLamyWindow, true);
        } else if (msg.what == MessageIds.OPEN_PUBLISH_WEBVIEW_WINDOW) {
            // The same casting rule applies here: msg.obj must be a WebviewParams.
            QKPublishWebviewWindow.WebviewParams params = (QKPublishWebviewWindow.WebviewParams) msg.obj;
            mQKPublishWebviewWindow = new QKPublishWebviewWindow(AppContextHolder.getContext(), params, getWindowManager());
            mQKPublishWebviewWindow.setWindowCallBacks(this);
            getWindowManager().pushWindow(mQKPublishWebviewWindow, true);
        }
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        // Only CHECK_SUGGEST_TRIGGER is handled, and only after this controller has created a
        // publish window at least once.
        if (notificationId == NotificationIds.CHECK_SUGGEST_TRIGGER) {
            if (mQKPublishWindow != null) {
                mQKPublishWindow.checkSuggestTrigger();
            }
        }
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object source) {

    }

    /**
     * Returning null supplies no view to show behind the current window.
     */
    @Override
    public View onGetViewBehind(View curWndView) {
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean exiting) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Returning false means this controller consumes no window key events.
        return false;
    }

    /**
     * Called when the window's state has changed.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow sourceWindow) {

    }
}
