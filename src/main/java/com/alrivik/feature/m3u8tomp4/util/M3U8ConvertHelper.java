/*
 * Converts an m3u8 playlist into an mp4 file by running ffmpeg with stream copy, reporting the
 * outcome through callbacks. The ConvertCallback overload of convert checks the paths and the
 * playlist extension on the caller's thread. It then starts a progress poller on ThreadManager and
 * posts the ffmpeg work to a handler on the media-command thread. The poller and the worker share
 * an AtomicBoolean that the worker sets to stop polling. If the plain copy command fails, a second
 * command adding the aac_adtstoasc bitstream filter is tried, and the IConvertCallback overload
 * adapts the result to task-based callbacks.
 */
package com.alrivik.feature.m3u8tomp4.util;

import com.MelvaLor.Apollo.FFmpeg;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.PathConfig;

import app.context2.AppContextHolder;
import logging.Logger;
import app.file2.FileUtils3;
import app.util5.StringUtils2;
import app.thread4.NamedHandler;
import app.video.VideoUtil;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * m3u8转mp4工具类
 */
public class M3U8ConvertHelper {

    public interface ConvertListener {

    }

    /**
     * Error codes are -1 for a blank path, -2 for a missing source, -3 for a non-playlist source,
     * an unsupported or disabled feature, and otherwise the ffmpeg result; cmdType 0 means no
     * command ran, 1 the default command, 2 the fallback.
     */
    public interface ConvertCallback {
        void onSuccess(int cmdType);

        /**
         * @param cmdType 命令参数类型,2代表使用自定义命令
         */
        void onError(int errorCode, String error, int cmdType);

        /**
         * Called from the poller scheduled through ThreadManager, not from the conversion thread,
         * with a percentage derived from file sizes.
         */
        void onProgress(int progress);
    }

    /**
     * Created lazily on the first supported conversion and then reused, so all conversions queue
     * on the same media-command looper and run one after another.
     */
    private static NamedHandler handler;

    /**
     * The same conversion reported by task: onStart before it runs, then onSuccess, or onFailed
     * with the error code and message of ConvertCallback.onError.
     */
    public static void convert(final com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask task, final IConvertCallback callback) {
        // onStart fires before any check, so even a validation failure reported synchronously
        // below is preceded by it.
        callback.onStart(task);
        convert(task, new ConvertCallback() {
            @Override
            public void onSuccess(int cmdType) {
                callback.onSuccess(task);
            }

            @Override
            public void onError(int errorCode, String error, int cmdType) {
                callback.onFailed(task, errorCode, error, null);
            }

            // Progress is dropped because IConvertCallback receives only start, success and
            // failure.
            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public static void convert(com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask task, ConvertCallback callback) {
        Logger.i(task);
        Logger.i(callback);

        final String sourceFilePath = task.getSourceFilePath();
        final String outputFilePath = task.getOutputFilePath();
        if (StringUtils2.isBlank(sourceFilePath) || StringUtils2.isBlank(outputFilePath)) {
            callback.onError(-1, "sourceFilePath or outFilePath is empty.", 0);
            return;
        }
        if (!FileUtils3.fileExists(sourceFilePath)) {
            callback.onError(-2, "source file not exists.", 0);
            return;
        }
        // Only the extension is checked here, because verifyContent is false and the header is not
        // read.
        if (!M3U8Util.isM3u8File(sourceFilePath, false)) {
            callback.onError(-3, "only support .m3u8 or .m3u file.", 0);
            return;
        }
        ULog.i("M3U8ConvertHelper", "convertM3U8ToMp4 inputFilePath=" + sourceFilePath +
                " ,outFilePath=" + outputFilePath);
        if(FFmpeg.checkIsSupportCommandBySo(AppContextHolder.getContext())) {
            // 定时根据输出文件大小回调进度
            final AtomicBoolean done = new AtomicBoolean(false);
            ThreadManager.RunnableEx r = new ThreadManager.RunnableEx() {
                @Override
                public void run() {
                    if (done.get()) {
                        return;
                    }
                    int rate = 0;
                    if (task != null) {
                        final String outFilePath = task.getOutputFilePath();
                        final Long originalFileSize = task.getSourceFileSize();
                        if (originalFileSize != null) {
                            // The 1.0 factor forces floating-point division; for example, 50 MB
                            // written from a 200 MB source gives 1.0*50/200*100 = 25, whereas
                            // integer division would stay at 0 until the output matched the
                            // source.
                            rate = (int) (1.0 * FileUtils3.getFileSize(outFilePath) / originalFileSize * 100);
                        }
                    }
                    callback.onProgress(rate);
                    // Reschedules itself every second until the worker marks the conversion done
                    // after the last ffmpeg run.
                    if (!done.get()) {
                        ThreadManager.postDelayed(1, this, 1000);
                    }
                }
            };
            ThreadManager.removeRunnable(r);
            // The first report comes after 500 ms and the poller reposts itself every 1000 ms
            // after that.
            ThreadManager.postDelayed(1, r, 500);

            ConvertListener convertListener = new ConvertListener() {
            };

            if (handler == null) {
                handler = new NamedHandler("M3U8ConvertHelper",
                        VideoUtil.getMediaCommandThread().getLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // cmdType tells the callback which command produced the final result, so it
                    // changes to 2 only when the fallback actually runs.
                    int cmdType = 1; // 1代表使用默认命令
                    String[] firstExeCommand = new String[6];
                    firstExeCommand[0] = "-y";
                    firstExeCommand[1] = "-i";
                    firstExeCommand[2] = sourceFilePath;
                    firstExeCommand[3] = "-c";
                    firstExeCommand[4] = "copy";
                    firstExeCommand[5] = outputFilePath;
                    ULog.i("M3U8ConvertHelper", "executeCommand " + "firstExeCommand=" + Arrays.toString(firstExeCommand));
                    int result;
                    try {
                    // A result of 0 is treated as success, and any other value triggers the
                    // fallback below.
                    result = FFmpeg.executeCommand(AppContextHolder.getContext(), firstExeCommand, new String[]{"ka_new_process", "0"});


                    if (result != 0) {
                        cmdType = 2; // 2代表使用自定义命令
                        String[] secondExeCommand = new String[8];
                        secondExeCommand[0] = "-y";
                        secondExeCommand[1] = "-i";
                        secondExeCommand[2] = sourceFilePath;
                        secondExeCommand[3] = "-c";
                        secondExeCommand[4] = "copy";
                        // The aac_adtstoasc filter rewrites ADTS-framed AAC audio, which is common
                        // in HLS segments, into the form an mp4 container expects.
                        secondExeCommand[5] = "-bsf:a";
                        secondExeCommand[6] = "aac_adtstoasc";
                        secondExeCommand[7] = outputFilePath;
                        ULog.i("M3U8ConvertHelper", "executeCommand secondExeCommand=" + Arrays.toString(secondExeCommand));
                        result = FFmpeg.executeCommand(AppContextHolder.getContext(), secondExeCommand, new String[]{"ka_new_process", "0"});
                    }
                    } finally {
                        // Running this in finally stops the poller even if executeCommand throws;
                        // in that case the exception leaves the runnable and no success or error
                        // callback is made.
                        done.set(true);
                        ThreadManager.removeRunnable(r);
                    }

                    if (result == 0) {
                        callback.onSuccess(cmdType);
                    } else {
                        // When the global option is off, the real ffmpeg code is replaced by -3
                        // with a message saying the feature is disabled.
                        final boolean isApolloEnableM3u8ToMp4 = VideoUtil.isGlobalOptionEnabled("rw.global.enable_m3u8_to_mp4");

                        ULog.i("M3U8ConvertHelper", "isApolloEnableM3u8ToMp4=" + isApolloEnableM3u8ToMp4);
                        if (isApolloEnableM3u8ToMp4) {
                            callback.onError(result, "execute command fail, result code=" + result, cmdType);
                        } else {
                            callback.onError(-3, "Apollo M3U8ToMP4 are not enabled", cmdType);
                        }
                    }

                }
            });
        }else {
            callback.onError(-3, "apollo not support command feature", 0);
        }
    }


    /**
     * Creates the output directory under the download root before returning a path in it named
     * after the source's base name plus .mp4.
     */
    public static String buildTempOutputPath(com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask task) {
        String outFilePath = PathConfig.getDownloadRootPath() + File.separator + ".faab8124f6fadf15";

        FileUtils3.makeDirs(outFilePath);
        String fileName = FileUtils3.getBaseName(task.getSourceFilePath());

        return outFilePath + File.separator + fileName + ".mp4";
    }
}
