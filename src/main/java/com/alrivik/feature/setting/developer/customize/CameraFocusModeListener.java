/*
 * Saves the focus mode chosen in a camera dev dialog by storing the id of the first selected item
 * under camera_smart_focus_mode.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraFocusModeListener implements CameraCaptureDevDialog.SelectionCallback {
    @Override
    public final void onConfirm(LinkedHashMap linkedHashMap) {
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            // Entries are visited in the LinkedHashMap's insertion order, so only the earliest
            // entry holding Boolean.TRUE is saved.
            if (entry.getValue() == Boolean.TRUE) {
                SettingFlags.setString("camera_smart_focus_mode", "" + ((CameraCaptureDevDialog.ConfigItem) entry.getKey()).id);
                return;
            }
        }
        // Reached only when no entry is selected; null is stored instead.
        SettingFlags.setString("camera_smart_focus_mode", null);
    }
}
