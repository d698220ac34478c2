/*
 * Relays LLVO transcoder callbacks into a CloudDriveVideoCompressTask, whose polling loop in
 * transcode() ends once the state becomes SUCCESS or FAIL.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import com.renvino.media.transcode.LLVOTranscoderListener;
import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask.TaskState;

class CompressTranscodeListener implements LLVOTranscoderListener {

    final CloudDriveVideoCompressTask task;

    CompressTranscodeListener(CloudDriveVideoCompressTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted(boolean success) {
        // After a cancel or timeout the task is STOPPED; returning here keeps result code 2 or 3
        // from being overwritten with 1.
        if (task.getState() == TaskState.STOPPED) {
            return;
        }
        // startTime is 0 until transcode() has started the transcoder, so endTime is only recorded
        // for a timed run.
        if (task.getStartTime() > 0) {
            task.setEndTime(System.currentTimeMillis());
        }
        if (!success) {
            task.setResultCode(1);
            task.setStateSynced(TaskState.FAIL);
            return;
        }
        task.setStateSynced(TaskState.SUCCESS);
    }

    @Override
    public void onError(int errorCode) {
        if (task.getState() == TaskState.STOPPED) {
            return;
        }
        task.setErrorCode(errorCode);
        task.storeErrorCode(errorCode);
        task.setResultCode(1);
        task.setStateSynced(TaskState.FAIL);
    }

    @Override
    public void onProgress(int progress) {
        // 进度不做处理
    }
}
