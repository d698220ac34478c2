/*
 * Permission callback used by startRecordWithPermission. onResult is empty, and onCancel calls
 * AsrRecordDevSettings.startRecording, which records to a timestamped file.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionCallback;

class RecordAudioPermissionCallback implements PermissionCallback {
    RecordAudioPermissionCallback() {
    }

    @Override
    public void onResult(String[] permissions) {
    }

    @Override
    public void onCancel() {
        AsrRecordDevSettings.startRecording();
    }
}
