package com.alrivik.feature.share.screenshot;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.screenshot.MediaScreenshotMonitor;
import app.screenshot.ScreenshotShareManager;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Registered by ControllerRegistrar for its message and notification ids. INIT_CAMERA_SCREENSHOT
 * (the start-up task) starts the system screenshot monitor where the user setting, the CMS switch
 * and the storage permission allow it; a screenshot taken then shows the share page on the current
 * web, search or compass window. The toolbox's and the web menu's screenshot tool (TAKE_SCREENSHOT,
 * MSG_WEB_SCREENSHOT, OPEN_SCREEN_SHOT) capture and crop the page in a window that is not in the
 * tree, so they are not taken here.
 */
public class ScreenshotController extends BaseController {

    private ScreenshotShareManager mShareManager;

    public ScreenshotController() {
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (MessageIds.ld == what && mShareManager == null) {
            mShareManager = new ScreenshotShareManager();
            MediaScreenshotMonitor.getInstance().addCallback((path, frequent) -> {
                if (!frequent) {
                    ValueCallback<AbsWindow> share = window -> ScreenshotShareManager.share(false, mShareManager, path, window);
                    EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, share);
                }
            });
            mShareManager.checkAndStartMonitor();
        }
    }
}
