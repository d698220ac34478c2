/*
 * Implements the browser bridge actions by posting messages to the shared EventDispatcher or by
 * delegating to NaviShortcutHelper, instead of acting directly. openScanDocumentCamera builds a
 * full camera window request, made of a tab configuration, entry, QC_MODE and capture action
 * values plus window flags, and sends it as the payload of one message. The navi methods pass the
 * caller's callback straight through.
 */
package com.bririlin.scank;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

import account.ids.ToolbarItemIds;

import app.bridge2.BrowserBridgeImpl;

import app.camera.stat2.CameraLaunchTracker;

import lormenix.CameraTabConfig;

import renneto.RenneToKeys;

import oss.upload2.NaviShortcutHelper;

public class MeltaBexWindowHandler extends BrowserBridgeImpl {

    @Override
    public void sendToolbarMessage() {
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.TOOLBAR_ITEM);
    }

    @Override
    public void openWebWindow(WebWindowParams webWindowParams, boolean flag) {
        // The params object travels as the message payload, with both int arguments set to 0; the
        // flag argument is not sent.
        EventDispatcher.getInstance().dispatchMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }

    @Override
    public void openScanDocumentCamera() {
        // The tracker is reset before the click time is stored, so the timestamp it keeps belongs
        // to this launch.
        CameraLaunchTracker.reset();
        CameraLaunchTracker.clickTime = System.currentTimeMillis();
        // Both halves of the capture action pair carry the same "scan_document" value.
        Pair<String, String> captureAction = new Pair<>("scan_document", "scan_document");
        CameraTabManager2.Builder2 tabBuilder = new CameraTabManager2.Builder2();
        // The tab list comes from CameraTabConfig and is built into the tab config that the window
        // config carries.
        tabBuilder.setTabs(CameraTabConfig.getTabList());
        StudyCameraWindowConfig.Builder2 configBuilder = new StudyCameraWindowConfig.Builder2();
        configBuilder.putValue(RenneToKeys.ENTRY, "default");
        configBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "normal");
        configBuilder.putValue(RenneToKeys.CAPTURE_ACTION, captureAction);
        configBuilder.setTabConfig(tabBuilder.build());
        StudyCameraWindowConfig config = configBuilder.build();
        StudyWindowFlags.Builder2 flagsBuilder = new StudyWindowFlags.Builder2();
        // The flag is set explicitly to false for this request.
        flagsBuilder.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, false);
        StudyWindowFlags flags = flagsBuilder.build();
        // Config and flags are bundled into one OpenCameraParams object that is dispatched under
        // OPEN_STUDY_CAMERA_WINDOW.
        EventDispatcher.getInstance().dispatchMessage(MessageIds.OPEN_STUDY_CAMERA_WINDOW, 0, 0, new StudyWindowController.OpenCameraParams(config, flags));
    }

    @Override
    public void addNavi(ValueCallback<Boolean> valueCallback) {
        // The Boolean outcome reaches the caller through the callback supplied here, not through a
        // return value.
        NaviShortcutHelper.addToNavi(valueCallback);
    }

    @Override
    public void isAddedToNavi(ValueCallback<Boolean> valueCallback) {
        NaviShortcutHelper.isAddedToNavi(valueCallback);
    }
}
