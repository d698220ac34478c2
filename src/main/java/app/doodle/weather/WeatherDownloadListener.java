/*
 * Connects a download task to an RxJava emitter for the weather doodle. When the download finishes
 * and the file exists on disk, it emits an Optional holding that File. On failure, or when a
 * finished file is missing, it records a download-fail stat with type 5 and emits an empty
 * Optional. Each terminal state sends exactly one onNext followed by onComplete and never calls
 * onError. Intermediate states return early, and the callback is only written to the log.
 */
package app.doodle.weather;

import brandtracking.BrandTrackingLogger;
import doodle2.DoodleStats;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.jssdk.ResultCallback;
import util.optional.Optional;
import io.reactivex.ObservableEmitter;

import java.io.File;

public final class WeatherDownloadListener implements TaskStateListener {
    public final ResultCallback callback;
    public final ObservableEmitter emitter;
    public final String doodleType;

    @Override
    public void onStateChange(DownloadTask2 task, int state, long currentBytes, long totalBytes) {
        // -3: download finished, -1: download failed
        if (state != -3 && state != -1) {
            return;
        }
        ResultCallback resultCallback = this.callback;
        ObservableEmitter emitter2 = this.emitter;
        String type = this.doodleType;

        StringBuilder sb = new StringBuilder("getDownloadObservable status = ");
        sb.append(state);
        sb.append(" , callback = ");
        sb.append(resultCallback);
        BrandTrackingLogger.log(sb.toString());
        // Reaching here with a state other than finished means the download failed, so it emits an
        // empty Optional.
        if (state != -3) {
            DoodleStats.statDownloadFail(5, type);
            BrandTrackingLogger.log("天气doodle下载失败，doodleType = " + type + " , taskId = " + task.getTaskId());
            emitter2.onNext(Optional.ofNullable(null));
            emitter2.onComplete();
            return;
        }

        BrandTrackingLogger.log("天气资源下载成功，taskId = " + task.getTaskId() + " , downPath = " + task.getDownloadPath() + " , url = " + task.getUrl());
        File file = new File(task.getDownloadPath());
        // A finished task whose file is absent falls through to the same failure handling as a
        // failed download.
        if (file.exists()) {
            emitter2.onNext(Optional.ofNullable(file));
            // Completing right after the single value closes the stream, so later state changes
            // are not delivered downstream.
            emitter2.onComplete();
            return;
        }

        DoodleStats.statDownloadFail(5, type);
        BrandTrackingLogger.log("天气doodle下载失败，doodleType = " + type + " , taskId = " + task.getTaskId());
        emitter2.onNext(Optional.ofNullable(null));
        emitter2.onComplete();
    }

    public WeatherDownloadListener(ResultCallback resultCallback, ObservableEmitter emitter, String doodleType) {
        this.callback = resultCallback;
        this.emitter = emitter;
        this.doodleType = doodleType;
    }
}
