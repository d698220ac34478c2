package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraFocusModeListener implements CameraCaptureDevDialog.CameraCaptureListener {
    @Override
    public final void onSelected(LinkedHashMap linkedHashMap) {
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            if (entry.getValue() == Boolean.TRUE) {
                SettingFlags.setString("camera_smart_focus_mode", "" + ((CameraCaptureDevDialog.CameraCaptureOption) entry.getKey()).value);
                return;
            }
        }
        SettingFlags.setString("camera_smart_focus_mode", null);
    }
}
