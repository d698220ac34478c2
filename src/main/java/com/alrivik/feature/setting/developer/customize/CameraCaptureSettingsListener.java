/*
 * Persists the camera-capture developer options chosen in CameraCaptureDevDialog. Each option's
 * type picks the flag its boolean goes to: types 0 and 2 go to SettingFlags, and type 1 goes to
 * SettingsManager.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import settings.SettingsManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CameraCaptureSettingsListener implements CameraCaptureDevDialog.CameraCaptureListener {
    //保存相机设置
    @Override
    public void saveCameraCaptureSettings(LinkedHashMap
                                           <CameraCaptureDevDialog.CameraCaptureOption, Boolean> optionList) {

        for (Map.Entry<CameraCaptureDevDialog.CameraCaptureOption, Boolean> entry : optionList.entrySet()) {
            // Written on every iteration, so the stored value is that of the last entry in the
            // map's insertion order; an empty map leaves it untouched.
            SettingFlags.putBoolean("camera_dev_limit_free", entry.getValue());
            if (entry.getKey().type == 0) {
                SettingFlags.putBoolean("camera_dev_test_save_photo", entry.getValue());
            } else if (entry.getKey().type == 1) {
                boolean isWriteCompressPicToLocal = entry.getValue();
                SettingsManager.getInstance().putBoolean("write_compress_pic_to_local", isWriteCompressPicToLocal);
            } else if (entry.getKey().type == 2) {
                SettingFlags.putBoolean("camera_dev_test_save_upload_photo", entry.getValue());
            }
        }
    }
}
