/*
 * Holds two fixed groups of upload-mode keys read from CloudDriveUploadModeConst, built once when
 * the class initializes. Membership is tested with List.contains, which compares boxed Integer
 * values with equals. ThirdTaskBuilder uses cameraScanModes to decide when a third-party task
 * becomes a scan-export message.
 */
package com.alrivik.feature.clouddrive.message;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;

import java.util.Arrays;
import java.util.List;

public class UploadModeGroups {
    // 全部导出类任务的 uploadMode
    public static final List<Integer> exportModes = Arrays.asList(CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_EXPORT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_PROFILE_PHOTO_EXPORT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_QUESTION_SET_EXPORT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORD.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_TABLE.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_CERTIFICATES.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_SCREEN.getKey());

    // 同上，但不含证件照导出
    public static final List<Integer> cameraScanModes = Arrays.asList(CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_EXPORT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_QUESTION_SET_EXPORT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORD.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_TABLE.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_CERTIFICATES.getKey(),
            CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_SCREEN.getKey());

}
