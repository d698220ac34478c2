/*
 * Runs one transcode from simple settings. Setters put paths, cut times and volumes on an
 * LLVOTranscoderBuilder, and keep quality, bitrate, frame rate and encode mode on this object.
 * start() calls initTranscoder, which checks the input file and free memory, builds a JSON
 * composition protocol from the input's size and duration when none was supplied, and creates
 * either a composition transcoder or a plain one. realStartTranscode then starts whichever exists.
 * Engine callbacks reach an internal TranscoderListener that reposts them to the main thread for
 * the caller's LLVOTranscoderListener. Settings must be made before start(), because
 * initTranscoder reads them only at that point.
 */
package com.renvino.media.codec;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvino.media.LLVOInternal;
import com.renvino.media.codec.configure.LLVOMediaConfig;
import com.renvino.media.codec.configure.LLVOMediaDesc;
import com.renvino.media.constant.LLVOBusinessType;
import com.renvino.media.metadata.LLVOMediaMetadata;
import com.renvino.media.monitor.Performance;
import com.renvino.media.transcode.LLVOMediaTranscoder;
import com.renvino.media.transcode.LLVOTranscoderListener;
import com.renvino.media.transcode.LLVOTranscoderSetting;
import com.renvino.media.utils.CodecSupportUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class LLVOTranscoderInternal {

    private static final String TAG = LLVOMediaTranscoder.class.getName();

    private LLVOTranscoder mTranscoder;
    private LLVOTranscoderBuilder mBuilder;

    private LLVOCompositionTranscoder mCompositionTranscoder;
    private LLVOCompositionTranscoderBuilder mCompositionBuilder;

    /**
     * Holds 1 to 3, set from setQualityLevel as enum ordinal + 1. The default of 2 gives a 1280
     * longest edge and a 4000 kbps bitrate floor.
     */
    private int mQualityLevel = 2;
    private int mOutputSizeLevel = 1;
    /**
     * In kbps. It starts at 1, so unless the caller sets it, selectOutputSize raises it to the
     * level's floor, for example 1 becomes 4000 at level 2.
     */
    private int mMaxBitrate = 1;
    private int mOutputMaxFrameRate = 30;

    private int mBusinessType;

    private volatile boolean mStartService = false;

    /**
     * Written only while holding mStartServiceLock: start() clears it and onCompleted sets it.
     */
    private volatile boolean mTransComplete = false;

    private LLVOTranscoderListener mListener;
    private Object mListenerObj;

    private Handler mMainHandler;
    // 1 = hardware encoding, 2 = software encoding
    private int mEncodeMode = 2;

    private Object mStartServiceLock = new Object();
    /**
     * Compared with Performance.getAvailMemory(). A reading that is positive but below this value
     * refuses the job, and a reading of 0 or less is not treated as low.
     */
    private static long TRANSCODER_MEMORY_LIMIT = 300;
    private final static int SERVICE_STOP_ERROR_CODE = -100001;
    private String mTextProtocol;

    public LLVOTranscoderInternal(Context context) {
        // Bound to the main looper so every callback to mListener runs on the UI thread, whatever
        // thread the engine reports from.
        mMainHandler = new Handler(Looper.getMainLooper());
        mBuilder = new LLVOTranscoderBuilder(context);
        mCompositionBuilder = new LLVOCompositionTranscoderBuilder();
    }

    /**
     * Returns the source bitrate (kbps) when the requested maximum is not above the
     * quality level's threshold, otherwise the requested maximum.
     */
    public static long checkMaxBitrate(int level, long maxBitrate, String path) {
        // Any failure, such as a missing bitrate tag or an unreadable file, falls through to the
        // requested maximum. The retriever is released on that path too.
        MediaMetadataRetriever retr = null;
        // Example at level 2 with maxBitrate 4000 (the floor set by selectOutputSize): a 3,500,000
        // bps source returns 3500, and the same source with maxBitrate 8000 returns 8000. Levels
        // other than 1 to 3 always return maxBitrate.
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            long bitsPerSecond = Long.parseLong(bitrate);
            long kbps = bitsPerSecond / 1000;
            // Released on the success path here; the catch releases it only when something above
            // threw first.
            retr.release();
            if (level == 1) {
                if (maxBitrate <= 2000) {
                    return kbps;
                }
            } else if (level == 2) {
                if (maxBitrate <= 4000) {
                    return kbps;
                }
            } else if (level == 3) {
                if (maxBitrate <= 6000) {
                    return kbps;
                }
            }
        } catch (Throwable exp) {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Throwable ignore) {
                }
            }
        }
        return maxBitrate;
    }

    /**
     * Returns the composition protocol as JSON, or "" if building it throws. Output width and
     * height are written as 0 with a sizeLevel beside them, and the computed output size is used
     * only for the hardware support check.
     */
    private String createOutputProtocol(String src, String out, int inputWidth, int inputHeight, int outputWidth, int outputHeight, long durationMs) {
        try {
            // This switch changes mEncodeMode for the rest of this object's life, so later runs
            // also encode in software.
            if (mEncodeMode == 1) { // fall back to software encoding if the hardware encoder can't handle the size
                if (!CodecSupportUtils.isSupportSize("video/avc", src, outputWidth, outputHeight, true)) {
                    mEncodeMode = 2;
                }
            }
            JSONObject rootObj = new JSONObject();
            JSONObject outputObj = new JSONObject();
            outputObj.put("outputPath", out);
            JSONObject videoObj = new JSONObject();
            videoObj.put("width", 0);
            videoObj.put("height", 0);
            // Calling selectOutputSize again also re-applies the bitrate floor, which has no
            // further effect after the first call.
            videoObj.put("sizeLevel", selectOutputSize());
            // 0 selects software encoding and 1 selects hardware.
            videoObj.put("outputType", mEncodeMode == 2 ? 0 : 1);
            videoObj.put("applySceneType", 1);
            outputObj.put("video", videoObj);
            rootObj.put("output", outputObj);

            JSONArray videoTrack = new JSONArray();
            JSONObject videoTrackObj = new JSONObject();
            videoTrackObj.put("trackType", 1);
            JSONArray videoSegmentArray = new JSONArray();
            JSONObject videoSegmentObj = new JSONObject();
            JSONObject videoMediaInfoObj = new JSONObject();
            videoMediaInfoObj.put("dataSource", src);
            videoMediaInfoObj.put("width", inputWidth);
            videoMediaInfoObj.put("height", inputHeight);
            videoSegmentObj.put("mediaInfo", videoMediaInfoObj);
            JSONObject videoTimeRangeObj = new JSONObject();
            videoTimeRangeObj.put("start", 0);
            // A valid cut window replaces the file duration. Example: start 2,000,000 us and end
            // 7,000,000 us give duration 5000 ms and startTime 2000. With no end set, the
            // difference is not positive and the whole-file duration is kept.
            if (0 < mBuilder.getEndCutTimeUs() - mBuilder.getStartCutTimeUs()) {
                durationMs = (mBuilder.getEndCutTimeUs() - mBuilder.getStartCutTimeUs()) / 1000;
            }
            videoTimeRangeObj.put("duration", durationMs);
            videoSegmentObj.put("timeRange", videoTimeRangeObj);
            videoSegmentObj.put("startTime", mBuilder.getStartCutTimeUs() / 1000);
            videoSegmentArray.put(videoSegmentObj);
            videoTrackObj.put("segments", videoSegmentArray);
            videoTrack.put(videoTrackObj);

            JSONArray audioTrack = new JSONArray();
            JSONObject audioTrackObj = new JSONObject();
            // The audio segment uses the same source, range and startTime as the video segment, so
            // both tracks are cut at the same points.
            audioTrackObj.put("trackType", 1);
            JSONArray audioSegmentArray = new JSONArray();
            JSONObject audioSegmentObj = new JSONObject();
            JSONObject audioMediaInfoObj = new JSONObject();
            audioMediaInfoObj.put("dataSource", src);
            audioMediaInfoObj.put("width", inputWidth);
            audioMediaInfoObj.put("height", inputHeight);
            audioSegmentObj.put("mediaInfo", audioMediaInfoObj);
            JSONObject audioTimeRangeObj = new JSONObject();
            audioTimeRangeObj.put("start", 0);
            audioTimeRangeObj.put("duration", durationMs);
            audioSegmentObj.put("timeRange", audioTimeRangeObj);
            audioSegmentObj.put("startTime", mBuilder.getStartCutTimeUs() / 1000);
            audioSegmentArray.put(audioSegmentObj);
            audioTrackObj.put("segments", audioSegmentArray);
            audioTrack.put(audioTrackObj);

            rootObj.put("videoTracks", videoTrack);
            rootObj.put("audioTracks", audioTrack);
            return rootObj.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Each failure reports through mTranscoderListener and returns without creating a transcoder.
     * -1002 means an unusable input file or low memory, and -1003 means the size or duration could
     * not be read.
     */
    private void initTranscoder(boolean useJVM) {
        // An empty input path skips the file check altogether.
        if (!TextUtils.isEmpty(mBuilder.getInputPath())) {
            File input = new File(mBuilder.getInputPath());
            if (input.length() == 0 || !input.exists() || !input.canRead()) {
                if (mTranscoderListener != null) {
                    mTranscoderListener.onError(-1002);
                }
                return;
            }
        }
        long available = Performance.getAvailMemory();
        if (available < TRANSCODER_MEMORY_LIMIT && available > 0) {
            if (mTranscoderListener != null) {
                mTranscoderListener.onError(-1002);
            }
            return;
        }

        LLVOMediaConfig config = new LLVOMediaConfig();
        config.isAutoClip = false;
        config.bgMusicLoop = false;
        int maxSize = 0;
        int outputWidth = 0;
        int outputHeight = 0;
        // Without a given composition protocol, build one from the input file
        if (TextUtils.isEmpty(mCompositionBuilder.getCompositionProtocol())) {
            maxSize = selectOutputSize();
            LLVOMediaDesc videoMediaDesc = new LLVOMediaMetadata(mBuilder.getInputPath()).getMediaDesc();
            int width = videoMediaDesc.videoWidth;
            int height = videoMediaDesc.videoHeight;
            // Divided by 1000 to match the millisecond value that the METADATA_KEY_DURATION
            // fallback below returns.
            long duration = videoMediaDesc.videoDuration / 1000;
            try {
                // Falls back to MediaMetadataRetriever only for values that are missing. A parse
                // failure is swallowed by the outer catch, and the check after it turns it into
                // -1003.
                if (Math.min(width, height) <= 0) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(mBuilder.getInputPath());
                        width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } finally {
                        retriever.release();
                    }
                }
                if (duration <= 0) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(mBuilder.getInputPath());
                        duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        retriever.release();
                    }
                }
            } catch (Exception ex) {
            }
            if (Math.min(width, height) <= 0 || duration <= 0) {
                if (mTranscoderListener != null) {
                    mTranscoderListener.onError(-1003);
                }
                return;
            }
            // Scale down so the longer edge fits maxSize, keeping the aspect ratio
            if (Math.max(width, height) > maxSize) {
                if (height > width) {
                    outputWidth = (int) ((float) maxSize / (float) height * (float) width);
                    outputHeight = maxSize;
                } else {
                    outputWidth = maxSize;
                    outputHeight = (int) ((float) maxSize / (float) width * (float) height);
                }
            } else {
                outputWidth = width;
                outputHeight = height;
            }
            String value = createOutputProtocol(mBuilder.getInputPath(), mBuilder.getOutputPath(), width, height, outputWidth, outputHeight, duration);
            mCompositionBuilder.setCompositionProtocol(value);
        }
        // After the block above, the protocol is empty only if createOutputProtocol failed, so the
        // plain-transcoder branch runs just in that case.
        if (!TextUtils.isEmpty(mCompositionBuilder.getCompositionProtocol())) {
            // The composition config carries only frame rate and business type, because size and
            // output settings come from the protocol.
            config.mediaDesc.videoFrameRate = mOutputMaxFrameRate;
            config.businessType = mBusinessType;
            mCompositionBuilder.setMediaConfig(config);
            mCompositionTranscoder = mCompositionBuilder.create(useJVM);
            if (mCompositionTranscoder != null) {
                mCompositionTranscoder.setOnTranscoderListener(mTranscoderListener);
            }
        } else {
            LLVOMediaMetadata videoMediaMetadata = new LLVOMediaMetadata(mBuilder.getInputPath());
            LLVOMediaDesc videoMediaDesc = videoMediaMetadata.getMediaDesc();
            config.mediaDesc.audioSampleRate = videoMediaDesc.audioSampleRate;
            config.mediaDesc.audioChannelLayout = 1;
            config.mediaDesc.audioFormat = 1;
            // mMaxBitrate has already been raised by selectOutputSize, so the value checked here
            // is at least the level's floor.
            long level = checkMaxBitrate(mQualityLevel, mMaxBitrate, mBuilder.getInputPath());
            config.preset = mQualityLevel;
            config.mediaDesc.maxBitrate = (int) level;
            config.mediaDesc.videoWidth = outputWidth;
            config.mediaDesc.videoHeight = outputHeight;
            config.videoEncoderType = mEncodeMode;
            config.mediaDesc.videoFrameRate = mOutputMaxFrameRate;
            config.businessType = mBusinessType;
            mBuilder.setMediaConfig(config);
            mTranscoder = mBuilder.create(useJVM);
            if (mTranscoder != null) {
                mTranscoder.setOnTranscoderListener(mTranscoderListener);
            }
        }
    }

    /**
     * Returns true only when the source bitrate is above the level's limit: SUPER 6000, HIGH 4000,
     * STANDARD 2000 kbps. For example, 5000 kbps is true for HIGH and false for SUPER. Other
     * levels and unreadable files return false.
     */
    public static boolean needTranscode(LLVOTranscoderSetting.QualityLevel level, String path) {
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            long bitsPerSecond = Long.parseLong(bitrate);
            long kbps = bitsPerSecond / 1000;
            retr.release();
            switch (level) {
                case VIDEO_SUPER:
                    return kbps > 6000;
                case VIDEO_HIGH:
                    return kbps > 4000;
                case VIDEO_STANDARD:
                    return kbps > 2000;
            }
        } catch (Throwable exp) {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Throwable ignore) {
                }
            }
        }
        return false;
    }

    private void onErrorCallback(int errorCode) {
        // mListener is read when the posted task runs, so a listener swapped in before then
        // receives the error.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(errorCode);
                }
            }
        });
    }

    private void realStartTranscode() {
        // When both exist the composition transcoder is started, which matches the order stop()
        // uses.
        if (mCompositionTranscoder != null) {
            mCompositionTranscoder.start();
        } else if (mTranscoder != null) {
            mTranscoder.start();
        }
    }

    /**
     * Returns the longest output edge for the quality level and raises the
     * maximum bitrate to that level's minimum.
     */
    private int selectOutputSize() {
        int outputSize;
        // Levels give 960, 1280 and 1920 px edges with 2000, 4000 and 6000 kbps floors. Any other
        // value falls back to level 2's values, and a larger mMaxBitrate is left unchanged.
        switch (mQualityLevel) {
            case 1:
                if (mMaxBitrate < 2000) {
                    mMaxBitrate = 2000;
                }
                outputSize = 960;
                break;
            case 2:
                if (mMaxBitrate < 4000) {
                    mMaxBitrate = 4000;
                }
                outputSize = 1280;
                break;
            case 3:
                if (mMaxBitrate < 6000) {
                    mMaxBitrate = 6000;
                }
                outputSize = 1920;
                break;
            default:
                if (mMaxBitrate < 4000) {
                    mMaxBitrate = 4000;
                }
                outputSize = 1280;
                break;
        }
        return outputSize;
    }

    public void setAudioVolume(float volume) {
        mBuilder.setAudioVolume(String.valueOf(volume));
    }

    public void setBusinessType(LLVOBusinessType type) {
        // Stores the enum ordinal, so reordering LLVOBusinessType changes the number placed in
        // config.businessType.
        mBusinessType = type.ordinal();
    }

    public void setCompositionProtocol(String protocol) {
        mCompositionBuilder.setCompositionProtocol(protocol);
    }

    public void setEncodeMode(int mode) {
        mEncodeMode = mode;
    }

    public void setEndTime(long timeUs) {
        mBuilder.setEndCutTimeUs(timeUs);
    }

    public void setInputPath(String path) {
        mBuilder.setInputPath(path);
    }

    public void setLLVOTranscoderListener(LLVOTranscoderListener listener) {
        this.mListener = listener;
    }

    public void setMusicPath(String path) {
        mBuilder.setMusicPath(path);
    }

    public void setMusicVolume(float volume) {
        mBuilder.setMusicVolume(String.valueOf(volume));
    }

    public void setOutputMaxBitrate(int bitrate) {
        mMaxBitrate = bitrate;
    }

    public void setOutputMaxFrameRate(int frameRate) {
        mOutputMaxFrameRate = frameRate;
    }

    public void setOutputPath(String path) {
        mBuilder.setOutputPath(path);
        mCompositionBuilder.setOutputPath(path);
    }

    public void setOutputSizeLevel(LLVOTranscoderSetting.OutputSizeLevel sizeLevel) {
        // Only the first three enum constants are accepted; any other leaves the previous level in
        // place.
        int level = sizeLevel.ordinal() + 1;
        if (level <= 3
                && level >= 1) {
            mOutputSizeLevel = level;
        }
    }

    public void setQualityLevel(LLVOTranscoderSetting.QualityLevel qualityLevel) {
        // Same mapping as the size level: the first three constants give 1 to 3, and any other
        // keeps the current quality level.
        int level = qualityLevel.ordinal() + 1;
        if (level <= 3
                && level >= 1
                && level <= 3
                && level >= 1) {
            mQualityLevel = level;
        }
    }

    public void setStartTime(long timeUs) {
        mBuilder.setStartCutTimeUs(timeUs);
    }

    public void setTextProtocol(String textProtocol) {
        this.mTextProtocol = textProtocol;
    }

    /**
     * Runs on the caller's thread, including the file and metadata reads inside initTranscoder.
     * The engine runs in-process (useJVM true) when LLVOInternal.MediaService is null.
     */
    public void start() {
        synchronized (mStartServiceLock) {
            mTransComplete = false;
        }
        if (LLVOInternal.MediaService != null) {
            initTranscoder(false);
            realStartTranscode();
        } else {
            initTranscoder(true);
            realStartTranscode();
        }
    }

    public void stop() {
        if (mCompositionTranscoder != null) {
            mCompositionTranscoder.stop();
        } else if (mTranscoder != null) {
            mTranscoder.stop();
        }
    }

    /**
     * Both transcoders are given this listener, which moves every engine event onto the main
     * handler before it reaches mListener.
     */
    private TranscoderListener mTranscoderListener = new TranscoderListener() {

        @Override
        public void onCompleted(final boolean success) {
            // The flag is set before the post, so it already reads true when the caller's
            // onCompleted runs.
            synchronized (mStartServiceLock) {
                mTransComplete = true;
            }
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCompleted(success);
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            onErrorCallback(errorCode);
        }

        @Override
        public void onProgress(final int progress) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onProgress(progress);
                    }
                }
            });
        }
    };
}
