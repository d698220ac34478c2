/*
 * Receives the result of one M3U8-to-MP4 conversion for a CloudUploadTask and reports its cost,
 * measured from the start time captured in changeState(1).
 */
package cloudupload;

import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;

import uploadstat.UploadTaskStat;

class ConvertCallback implements M3U8ConvertHelper.ConvertCallback {
    final CloudUploadTask task;
    final long startTime;

    ConvertCallback(CloudUploadTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onError(int convertId, String outputFilePath, int errorCode) {
        // On failure the task stays at state 1, so no upload starts.
        long cost = System.currentTimeMillis() - startTime;
        UploadTaskStat.statConvertFail(task, cost, convertId, outputFilePath);
        task.start();
    }

    @Override
    public void onProgress(int convertId) {
    }

    @Override
    public void onSuccess(int convertId) {
        long cost = System.currentTimeMillis() - startTime;
        UploadTaskStat.statConvertSuccess(task, cost);
        // Moves the task from 1 to 2, which launches the upload.
        task.changeState(2);
    }
}
