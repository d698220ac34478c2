/*
 * Opens the camera capture test dialog with three checkable options, ids 0 to 2, whose initial
 * states come from stored flags. The original-photo and upload-photo flags come from SettingFlags,
 * and the processed-image flag from SettingsManager's write_compress_pic_to_local. Changes go to
 * CameraCaptureSettingsListener, which is attached right after show.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;
import appenv.AppEnvironment;
import settings.SettingsManager;
import devsetting.ActionCallback;

import java.util.ArrayList;

public final class CameraCaptureDevAction implements ActionCallback {
    @Override
    public final void run() {
        ArrayList<CameraCaptureDevDialog.CameraCaptureOption> arrayList = new ArrayList<>();
        arrayList.add(new CameraCaptureDevDialog.CameraCaptureOption(0, "保存拍摄原图", SettingFlags.getBoolean("camera_dev_test_save_photo", false)));
        arrayList.add(new CameraCaptureDevDialog.CameraCaptureOption(1, "保存算法处理图", SettingsManager.getInstance().getBoolean("write_compress_pic_to_local", false)));
        arrayList.add(new CameraCaptureDevDialog.CameraCaptureOption(2, "保存上传图片", SettingFlags.getBoolean("camera_dev_test_save_upload_photo", false)));
        CameraCaptureDevDialog cameraCaptureDevDialog = new CameraCaptureDevDialog(AppEnvironment.getContext(), "保存路径: 存储卡/quarkphoto", false, arrayList);
        cameraCaptureDevDialog.show();
        cameraCaptureDevDialog.setSettingsListener(new CameraCaptureSettingsListener());
    }
}
