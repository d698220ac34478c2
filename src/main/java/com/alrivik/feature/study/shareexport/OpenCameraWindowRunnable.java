/*
 * Sends a switch-window-group message whose bundle limits the switch to window groups only and
 * names "camera" as the sole target group.
 */
package com.alrivik.feature.study.shareexport;

import android.os.Bundle;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenCameraWindowRunnable implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        Bundle bundleData = new Bundle();
        bundleData.putBoolean("window_group_only", true);
        ArrayList<String> windowGroup = new ArrayList<>();
        windowGroup.add("camera");
        bundleData.putStringArrayList("window_groups", windowGroup);
        EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_WINDOW_GROUP, 0, 0, bundleData);
    }
}
