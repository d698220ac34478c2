/*
 * Runs one FFmpeg extraction on the worker looper and hands the exit code to a ResultNotifier,
 * which ThreadManager runs on another thread.
 */
package media.audio;

import com.MelvaLor.Apollo.FFmpeg;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;

import app.context2.AppContextHolder;

import java.util.Arrays;

public final class FFmpegCommandTask implements Runnable {

    public final String inputPath;
    public final String outputPath;
    public final ApolloBundleLoader.ExtractMarker callback;

    public FFmpegCommandTask(String inputPath, String outputPath, ApolloBundleLoader.ExtractMarker callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The command takes the first audio stream of the input (-map 0:a:0) and copies it into
        // the output without re-encoding (-c copy).
        String[] ffmpegCommand = {"-i", inputPath, "-map", "0:a:0", "-c", "copy", outputPath};
        ULog.i("ASRAudioExtractor", "executeCommand firstExeCommand=" + Arrays.toString(ffmpegCommand));
        int exitCode = FFmpeg.executeCommand(AppContextHolder.getAppContext(), ffmpegCommand, new String[]{"ka_new_process", "0"});
        // With a null marker no result is delivered. A non-null marker must be a
        // CallbackWithPaths, or the cast throws ClassCastException.
        if (callback != null) ThreadManager.postToThread(2, new ResultNotifier(exitCode, ((CallbackWithPaths) callback).callback, ((CallbackWithPaths) callback).paths));
    }
}
