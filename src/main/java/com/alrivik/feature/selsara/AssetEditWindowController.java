/*
 * Handles SHOW_ASSET_EDIT_WINDOW messages by opening an AssetDetailEditWindow for the JSON carried
 * in msg.obj. The payload can first remove the topmost such window (replaceWindow). It can also
 * place the new window under a tagged window group instead of pushing it. Other message ids and
 * every notification are ignored.
 */
package com.alrivik.feature.selsara;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.detail.AssetDetailEditWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

public class AssetEditWindowController extends BaseController {

    /**
     * Walks from the current window back through the previous windows and removes only the first
     * AssetDetailEditWindow it meets, so deeper ones stay; with none on the stack nothing changes.
     */
    private void popAssetEditWindow() {
        AbsWindow oldWindow = getWindowManager().getCurrentWindow();
        while (oldWindow != null) {

            if (oldWindow instanceof AssetDetailEditWindow) {
                getWindowManager().removeWindow(oldWindow, true);
                break;
            }
            oldWindow = getWindowManager().getPreviousWindow(oldWindow);
        }
    }

    @Override
    public void onMessage(int msgt, Message msg) {
        if (msgt == MessageIds.SHOW_ASSET_EDIT_WINDOW) {
            JSONObject filePath = (JSONObject) msg.obj;
            if (filePath == null) {
                return;
            }
            // fastjson's getBooleanValue yields false when the key is absent, so replacing is
            // opt-in.
            boolean replaceWindow = filePath.getBooleanValue("replaceWindow");
            if (replaceWindow) {
                popAssetEditWindow();
            }
            AssetDetailEditWindow assetPieceEditWindow = new AssetDetailEditWindow(getActivity(), getWindowManager(), filePath);
            boolean addToWindowGroup = false;
            // Example: {"window_mode":{"remove_window_group":"g"}} adds the window with tag g and
            // skips the push; an empty or missing group name falls back to pushWindow below.
            if (filePath.containsKey("window_mode")) {
                JSONObject windowModeObject = filePath.getJSONObject("window_mode");
                String removeWindowGroup = windowModeObject.getString("remove_window_group");
                if (!TextUtils.isEmpty(removeWindowGroup)) {
                    addToWindowGroup = true;
                    getWindowManager().addWindowWithTag(assetPieceEditWindow, false, removeWindowGroup);
                }
            }
            if (!addToWindowGroup) {
                getWindowManager().pushWindow(assetPieceEditWindow, false);
            }
            // release message obj
            msg.obj = null;
        }
    }

    @Override
    public void onNotification(int type, Message msg) {

    }
}
