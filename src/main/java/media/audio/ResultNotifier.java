/*
 * Turns an FFmpeg exit code into a stat report and a callback. Exit code 0 means success; any
 * other code fails with that code. When the callback is null nothing happens at all, not even the
 * stat report.
 */
package media.audio;

import com.alrivik.feature.asr.AsrStat;

public final class ResultNotifier implements Runnable {

    public final int exitCode;
    public final ExtractCallback callback;
    public final ExtractPaths paths;

    public ResultNotifier(int exitCode, ExtractCallback callback, ExtractPaths paths) {
        this.exitCode = exitCode;
        this.callback = callback;
        this.paths = paths;
    }

    @Override
    public void run() {
        int exitCode = this.exitCode;
        ExtractCallback callback = this.callback;
        ExtractPaths paths = this.paths;
        String stats;
        if (exitCode == 0) {
            if (callback != null) {
                AsrStat.reportImportResult("extract_audio", paths.getInputPath(), "convert success");
                callback.onSuccess();
            }
        } else if (callback != null) {
            // The stat message carries the numeric exit code, while the callback's message stays
            // fixed and the code is passed separately.
            stats = "FFmpeg excute command failed: " + exitCode;
            AsrStat.reportImportResult("extract_audio", paths.getInputPath(), stats);
            callback.onFail(exitCode, "FFmpeg excute command failed");
        }
    }
}
