/*
 * Compresses one local video into a 720p, standard-quality file capped at 30 fps, blocking the
 * caller until the work ends. The constructor reads duration and frame size once. transcode()
 * rejects videos outside the configured limits, starts the LLVO transcoder, then polls a shared
 * state every 100 ms. Polling ends when CompressTranscodeListener sets SUCCESS or FAIL, or when a
 * cancel or timeout sets STOPPED. State access is synchronized because the listener's callbacks
 * and the polling loop both touch it, and the caller reads the result code, LLVO error code and
 * elapsed time afterwards.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import android.media.MediaMetadataRetriever;

import com.renvino.media.constant.LLVOBusinessType;
import com.renvino.media.transcode.LLVOMediaTranscoder;
import com.renvino.media.transcode.LLVOTranscoderSetting;
import com.uc.sdk.cms.CMSService;
import app.context2.AppContextHolder;
import ey.CancelCheck;
import app.util5.StringUtils2;

import java.io.File;

public class CloudDriveVideoCompressTask {

    private final String inputPath;
    private final String outputPath;
    private final CancelCheck cancelChecker;
    private long startTime;
    private long endTime;
    /**
     * 压缩结果：0 成功；1 LLVO失败；2 取消；3 超时;
     * 100 开关没开；101 视频流程小宽高数值；
     * 102 分辨率数值过大；103 视频时长过长；104 文件体积过大；
     * 105 模块加载中
     */
    private int resultCode = 0;
    /**
     * LLVO's own error code, set by the listener's onError; it stays 0 unless onError ran.
     */
    private int errorCode;

    private TaskState state = TaskState.INIT;
    private LLVOMediaTranscoder transcoder;
    private long durationMs;
    private int width;
    private int height;

    public CloudDriveVideoCompressTask(String inputPath, String outputPath, CancelCheck cancelCheck) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        cancelChecker = cancelCheck;
        MediaMetadataRetriever metadataRetriever = null;
        // Any failure, including a missing or unreadable file, is swallowed and leaves duration,
        // width and height at 0; transcode() then rejects the video with 101, since min(0, 0) is
        // not above the default 720 threshold.
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(inputPath);
            durationMs = StringUtils2.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String widthMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = StringUtils2.parseInt(widthMetadata, 0);
            height = StringUtils2.parseInt(heightMetadata, 0);
        } catch (Throwable ignore) {
        } finally {
            try {
                if (metadataRetriever != null) {
                    metadataRetriever.release();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @return true 转码成功；false 转码失败
     */
    public boolean transcode() throws Exception {
        // The switch is read on every call and defaults to "1", so compression is on unless the
        // config sets another value.
        boolean enableCompress = "1".equals(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_enable", "1"));
        String input = inputPath;

        if (!enableCompress) {
            resultCode = 100;
            return false;
        }

        // A missing library starts a load request and fails this call with 105; a later call can
        // succeed once the load callback has set the loaded flag.
        if (!CompressLibManager.getInstance().isLoaded()) {
            CompressLibManager.getInstance().loadLibrary();
            resultCode = 105;
            return false;
        }

        int minResolution = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_min_resolution", "720"), 0);
        // Example: 1920x1080 has a shorter side of 1080, above the default 720, and passes;
        // 1280x720 stops here with 101.
        if (Math.min(width, height) <= minResolution) {
            // 标清及以下分辨率不做压缩
            resultCode = 101;
            return false;
        }

        int maxWidth = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_max_width", "4096"), 0);
        // With the default 4096, a 3840x2160 video passes and a 7680x4320 one stops with 102.
        if (Math.max(width, height) > maxWidth) {
            // 分辨率较高的特殊视频不压缩
            resultCode = 102;
            return false;
        }

        long maxDurationS = StringUtils2.parseLong(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_max_duration", "600"));
        // The limit is in seconds and durationMs in milliseconds, so the default 600 allows up to
        // 600000 ms.
        if (durationMs > maxDurationS * 1000) {
            resultCode = 103;
            return false;
        }

        long maxFileSizeMb = StringUtils2.parseLong(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_max_filesize", "500"));
        long sourceFileSize = new File(input).length();
        // The default 500 MB means 500 * 1024 * 1024 = 524288000 bytes.
        if (sourceFileSize > maxFileSizeMb * 1024 * 1024) {
            // 超过指定大小的不压缩
            resultCode = 104;
            return false;
        }
        resultCode = 0;

        // A task stopped by a cancel or timeout in an earlier call is not started again.
        if (getState() == TaskState.STOPPED) {
            return false;
        }

        if (transcoder == null) {
            transcoder = new LLVOMediaTranscoder(AppContextHolder.getContext());
            transcoder.setLLVOTranscoderListener(new CompressTranscodeListener(this));
        }
        transcoder.setInputPath(input);
        transcoder.setOutputPath(outputPath);
        transcoder.setBusinessType(LLVOBusinessType.UC_CLOUDDRIVE);
        transcoder.setOutputSizeLevel(LLVOTranscoderSetting.OutputSizeLevel.VIDEO_720P);
        transcoder.setQualityLevel(LLVOTranscoderSetting.QualityLevel.VIDEO_STANDARD);
        transcoder.setOutputMaxFrameRate(30);
        transcoder.start();
        startTime = System.currentTimeMillis();
        setState(TaskState.STARTED);

        boolean success = false;
        while (getState() != TaskState.STOPPED) {
            if (getState() == TaskState.SUCCESS) {
                success = true;
                break;
            } else if (getState() == TaskState.FAIL) {
                break;
            }
            try {
                if (cancelChecker != null) {
                    // check() signals cancellation by throwing; the transcoder is stopped and the
                    // same throwable propagates to the caller with result code 2.
                    cancelChecker.check();
                }
            } catch (Throwable e) {
                // 取消：停止转码后继续抛出
                resultCode = 2;
                setState(TaskState.STOPPED);
                if (transcoder != null) {
                    transcoder.stop();
                }
                throw e;
            }
            // Read on each poll, so a config change applies to a running transcode; the default is
            // 600 s.
            long timeoutSeconds = StringUtils2.parseLong(CMSService.getInstance().getParamConfig("cloud_drive_backup_compress_timeout", "600"));
            if (System.currentTimeMillis() - startTime > timeoutSeconds * 1000L) {
                resultCode = 3;
                setState(TaskState.STOPPED);
                if (transcoder != null) {
                    transcoder.stop();
                }
                break;
            }
            try {
                // An interrupt only cuts this sleep short; the loop keeps polling.
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
        }
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getElapsedTime() {
        // endTime stays 0 until a completion callback records it, so the clamp returns 0 rather
        // than a negative span.
        return Math.max(endTime - startTime, 0);
    }

    public int getResultCode() {
        return resultCode;
    }

    long getStartTime() {
        return startTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    void storeErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    void setStateSynced(TaskState taskState) {
        setState(taskState);
    }

    private synchronized void setState(TaskState taskState) {
        state = taskState;
    }

    public synchronized TaskState getState() {
        return state;
    }

    public enum TaskState {
        INIT,
        STARTED,
        STOPPED,
        SUCCESS,
        FAIL,
    }

}
