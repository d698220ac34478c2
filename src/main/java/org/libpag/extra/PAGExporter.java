/*
 * Renders a PAGComposition frame by frame onto an H.264 encoder's input surface and muxes the
 * encoded video, plus an optional audio track copied as-is from a source file, into an MP4.
 * exportToMp4 runs the stages in order: prepareEncoder builds the encoder, player, extractor and
 * muxer; two pool threads then run together, one drawing frames and one draining encoder output
 * into the muxer; audio samples are copied after both finish; finally resources are released and
 * the file may be saved to the gallery. The volatile and EOS flags coordinate the threads, and
 * every callback is posted to the main looper.
 */
package org.libpag.extra;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.libpag.PAGComposition;
import org.libpag.PAGGallerySaver;
import org.libpag.PAGPlayer;
import org.libpag.PAGSurface;

public class PAGExporter {
    private static final String TAG = "PAGExporter";
    private static final boolean VERBOSE = false;

    private static final String MIME_TYPE_VIDEO = "video/avc"; // H.264 Advanced Video
    private static final float VIDEO_PROGRESS_PERCENTAGE = 0.8f; // 总进度的80%是视频导出流程
    private static final float AUDIO_PROGRESS_PERCENTAGE = 0.18f; // 总进度的18%是音频导出流程，其他进度是合成生成文件
    /**
     * Used only for the encoder format and the drain timeout; the number of frames drawn comes
     * from the composition's own frame rate.
     */
    private int FRAME_RATE = 25;
    private int IFRAME_INTERVAL = 10;
    private int BITRATE = 8 * 1000000;

    /**
     * Long.MAX_VALUE means no video sample has been written yet; the first sample's timestamp is
     * kept and subtracted from every later one.
     */
    private long mFirstVideoTime = Long.MAX_VALUE;
    /**
     * Same sentinel for audio, whose samples are then shifted onto mPagAudioStartTime instead of
     * zero.
     */
    private long mFirstAudioTime = Long.MAX_VALUE;

    private PAGComposition mComposition;
    private MediaCodec mVideoEncoder;
    private MediaMuxer mMuxer;
    private MediaExtractor mAudioExtractor;
    private PAGPlayer mPagPlayer;
    private MediaCodec.BufferInfo mVideoBufferInfo;
    private MediaFormat mAudioFormat;

    private int mVideoTrackIndex;
    private int mAudioTrackIndex;
    private boolean mMuxerStarted;

    private int mVideoFrameIndex;
    private long mVideoInputDuration;
    private long mVideoOutputDuration;
    private boolean mVideoInputEOS;
    private boolean mVideoOutputEOS;
    private boolean mAudioOutputEOS;
    /**
     * Set by cancel from any thread and read by both pool threads and the export thread.
     */
    private volatile boolean mCanceled;
    /**
     * Guarded by the synchronized checkCancel so onCancel is posted at most once per exporter.
     */
    private boolean mHasCancelCallback;
    /**
     * Set by whichever worker thread fails, which also ends the other worker's loop.
     */
    private volatile boolean mExportFailed;
    /**
     * Last percentage posted; a new progress callback is posted only when the value changes.
     */
    private int mLastProgress;
    private long mPagAudioDuration; //创建时，无音频为0，有值走应用层读取时的值
    private long mPagAudioOriDuration; // 生成后真实音频时长
    /**
     * Position of the audio in the output, added to every rebased audio sample time.
     */
    private long mPagAudioStartTime;

    private PAGTimeline mTimeline;
    private IExportCallback mCallback;
    private String mOutputPath;
    /**
     * Two threads, one feeding frames and one draining output; the pool is shut down at the end of
     * exportToMp4, so it serves a single export.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PAGAudio mPagAudio;
    private PAGAudioDataSource mPagAudioDataSource;

    /**
     * Returns the cancel flag and, the first time it is seen set, posts onCancel; being
     * synchronized stops two threads from both posting it.
     */
    private synchronized boolean checkCancel() {
        if (mCanceled && !mHasCancelCallback) {
            mHasCancelCallback = true;
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            });
        }
        return mCanceled;
    }

    /**
     * Takes encoded output until none is ready within timeoutUs, the output format arrives, or end
     * of stream is seen; the output thread keeps calling it until mVideoOutputEOS is set.
     */
    private void drainVideoEncoder(int timeoutUs) {
        ByteBuffer[] encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, timeoutUs);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // now that we have the Magic Goodies, start the muxer
                MediaFormat newFormat = mVideoEncoder.getOutputFormat();
                // The audio track, if any, was already added in prepareEncoder, because MediaMuxer
                // accepts no new tracks after start.
                mVideoTrackIndex = mMuxer.addTrack(newFormat);
                if (mVideoTrackIndex >= 0 && !mMuxerStarted) {
                    mMuxer.start();
                    mMuxerStarted = true;
                }
                // Returning here is harmless because the output thread loops and calls again.
                return;
            } else if (encoderStatus < 0) {
                // let's ignore it
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // codec config data is not written as a sample
                    mVideoBufferInfo.size = 0;
                }

                if (mVideoBufferInfo.size != 0) {
                    // A sample arriving before the format change would have no track to go to.
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(mVideoBufferInfo.offset);
                    encodedData.limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                    if (mFirstVideoTime == Long.MAX_VALUE) {
                        mFirstVideoTime = mVideoBufferInfo.presentationTimeUs;
                    }
                    // Rebases video to zero: if the first sample came at 500000, one at 540000 is
                    // written at 40000.
                    mVideoBufferInfo.presentationTimeUs = mVideoBufferInfo.presentationTimeUs - mFirstVideoTime;// 扣掉起始时间
                    mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mVideoBufferInfo);
                }

                // Each dequeued buffer is handed back, even when nothing was written, or the codec
                // runs out of output buffers.
                mVideoEncoder.releaseOutputBuffer(encoderStatus, false);
                // Set once the encoder echoes the end-of-input signal, which ends the output
                // thread.
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mVideoOutputEOS = true;
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Maps a frame index to a player progress: totalFrames is duration in microseconds times frame
     * rate over one million, so 2000000 at 25 fps gives 50 frames, and frame 10 gives progress 0.2
     * and time 400000. The timeline is moved to the same time before the player draws, and flush
     * pushes the frame to the encoder surface.
     */
    private void generateSurfaceFrame(int frameIndex) {
        int totalFrames = (int) (mComposition.duration() * mComposition.frameRate() / 1000_000f);
        // The only caller passes indices below totalFrames, so totalFrames is positive here and
        // the modulo leaves the index unchanged.
        int rFrameIndex = frameIndex % totalFrames;

        final float progress = rFrameIndex * 1.0f / totalFrames;
        final long time = (long) (mComposition.duration() * progress);
        mTimeline.setProgress(time);
        mPagPlayer.setProgress(progress);
        mPagPlayer.flush();
    }

    /**
     * Opens the prepared audio file and keeps the first audio track's format for the muxer and its
     * real duration for clamping.
     */
    private void initAudioExtractor() throws IOException {
        mAudioExtractor = new MediaExtractor();
        mAudioExtractor.setDataSource(mPagAudioDataSource.getAudioPath());
        mAudioTrackIndex = selectAudioTrack(mAudioExtractor);
        mAudioExtractor.selectTrack(mAudioTrackIndex);
        mAudioFormat = mAudioExtractor.getTrackFormat(mAudioTrackIndex);
        // Without a duration key mPagAudioOriDuration stays 0, which makes the clamp in
        // writeEncodedAudioToMuxer 0 and skips its progress and cutoff step.
        if (mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            mPagAudioOriDuration = mAudioFormat.getLong(MediaFormat.KEY_DURATION);//实际音频时间
        }
    }

    /**
     * Builds the encoder and player, then the audio extractor, then the muxer; each stage posts
     * its own error code (4, 5, 6) and returns false so exportToMp4 stops.
     */
    private boolean prepareEncoder() {
        mVideoBufferInfo = new MediaCodec.BufferInfo();
        int width = mComposition.width();
        int height = mComposition.height();
        // Odd sizes are rounded down to even, so a 721x1281 composition encodes at 720x1280.
        if ((width % 2) == 1) {// 宽高为奇数时减一，取偶数
            width -= 1;
        }
        if ((height % 2) == 1) {
            height -= 1;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE_VIDEO, width, height);

        // Surface colour format means frames arrive through the input surface instead of byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // Create a MediaCodec encoder, and configure it with our format.
        try {
            mVideoEncoder = MediaCodec.createEncoderByType(MIME_TYPE_VIDEO);
            mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The player is built only when absent; releaseEncoder nulls it, so a later prepare
            // builds a fresh one.
            if (mPagPlayer == null) {
                // MediaCodec requires the input surface to be created after configure and before
                // start.
                PAGSurface pagSurface = PAGSurface.FromSurface(mVideoEncoder.createInputSurface(),
                        mTimeline.getGLEnv().getEGLContext());
                mPagPlayer = new PAGPlayer();
                mPagPlayer.setSurface(pagSurface);
                mPagPlayer.setComposition(mComposition);
                mPagPlayer.setProgress(0);
            }
            mVideoEncoder.start();
        } catch (Throwable e) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onError(4, e.getMessage());
                }
            });
            return false;
        }
        // The video index is filled in by drainVideoEncoder on the first format change.
        mVideoTrackIndex = -1;
        mAudioTrackIndex = -1;
        mMuxerStarted = false;
        try {
            if (mPagAudioDataSource != null) {
                mAudioOutputEOS = false;
                initAudioExtractor();

            } else {
                // With no audio source, audio is marked done so the audio stage is skipped.
                mAudioOutputEOS = true;
            }
        } catch (Throwable e) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onError(5, e.getMessage());
                }
            });
            return false;
        }
        try {
            mMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (mPagAudioDataSource != null) {
                // The audio track is added before video; its muxer index is kept for writing
                // samples later.
                mAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
            }
        } catch (Throwable e) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onError(6, e.getMessage());
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Called on the success path and again in the finally block; nulling each field after release
     * makes the second call do nothing.
     */
    private void releaseEncoder() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }

        if (mMuxer != null) {
            mMuxer.release();
            mMuxer = null;
        }
        if (mPagPlayer != null) {
            // The surface is fetched before the player is released so it can still be released
            // afterwards.
            PAGSurface pagSurface = mPagPlayer.getSurface();
            mPagPlayer.release();
            if (pagSurface != null) {
                pagSurface.release();
            }
            mPagPlayer = null;
        }
    }

    /**
     * Returns and selects the first track whose MIME type begins with audio/, or -1 when there is
     * none.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies compressed audio samples straight from the extractor into the muxer, without
     * re-encoding, until the source ends or the clamp is reached.
     */
    private void writeEncodedAudioToMuxer() {
        if (mPagAudioDataSource == null || mAudioExtractor == null) {
            return;
        }
        // One direct buffer is reused for every sample; readSampleData overwrites it from offset 0
        // each time.
        ByteBuffer audioBuffer = ByteBuffer.allocateDirect(1024 * 1024); // 这里的缓冲区大小需要根据实际音频数据调整
        int audioDataSize;
        MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
        // readSampleData returns a negative size once the source has no more samples.
        while ((audioDataSize = mAudioExtractor.readSampleData(audioBuffer, 0)) >= 0) {
            audioBufferInfo.presentationTimeUs = mAudioExtractor.getSampleTime();
            if (mFirstAudioTime == Long.MAX_VALUE) {
                mFirstAudioTime = audioBufferInfo.presentationTimeUs;
            }
            // If the first sample is at 23000 and the start time is 2000000, a sample at 46000 is
            // written at 2023000.
            audioBufferInfo.presentationTimeUs = audioBufferInfo.presentationTimeUs - mFirstAudioTime + mPagAudioStartTime; // 取起始基准时间
            audioBufferInfo.flags = mAudioExtractor.getSampleFlags();
            audioBufferInfo.size = audioDataSize;
            long audioExportDuration = Math.min(mPagAudioDuration, mPagAudioOriDuration); // 取设定时长与实际音频时长的较小值，防止超出
            if (audioExportDuration > 0) {
                // With a clamp of 10000000 and a shifted time of 5000000 this is 100 x (0.8 +
                // 0.09), which gives 89; the min keeps audio from adding more than 18.
                int progress = (int) (100 * (VIDEO_PROGRESS_PERCENTAGE + Math.min(AUDIO_PROGRESS_PERCENTAGE, AUDIO_PROGRESS_PERCENTAGE * audioBufferInfo.presentationTimeUs / audioExportDuration)));
                if (progress != mLastProgress) {
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onProgress(progress);
                        }
                    });
                    mLastProgress = progress;
                }

                // The sample that reaches the clamp is not written.
                if (audioBufferInfo.presentationTimeUs >= audioExportDuration) {
                    mAudioOutputEOS = true;
                    break;
                }
            }
            mMuxer.writeSampleData(mAudioTrackIndex, audioBuffer, audioBufferInfo);
            mAudioExtractor.advance();
        }
        // Also reached when the source simply runs out.
        mAudioOutputEOS = true;
    }

    /**
     * Only sets the flag; the workers notice it at their next checkCancel, which posts onCancel.
     */
    public void cancel() {
        mCanceled = true;
    }

    /**
     * Runs the whole export on the calling thread and blocks until it ends; failures are reported
     * through onError codes instead of being thrown.
     */
    public void exportToMp4(Context context, PAGComposition composition, PAGTimeline timeline, String outputPath, boolean saveToGallery, boolean delAfterSaveGallery) {
        mComposition = composition;
        mTimeline = timeline;
        // Any failure building the audio source falls back to a video-only export.
        if (mTimeline.getPagAudio() != null) {
            try {
                PAGAudioDataSource audioDataSource = mTimeline.createExportAudioSource();
                if (audioDataSource != null) {
                    mPagAudio = mTimeline.getPagAudio();
                    mPagAudioStartTime = mPagAudio.startTimeUs;
                    mPagAudioDuration = mPagAudio.durationUs;
                    mPagAudioDataSource = audioDataSource;
                }
            } catch (Throwable e) {
            }
        }
        mOutputPath = outputPath;
        long start = System.currentTimeMillis();
        try {
            File file = new File(mOutputPath);
            // Parent folders are created so the muxer can create the output file.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }

            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onStart();
                }
            });
            // prepareEncoder has already posted its own error when it returns false.
            if (!prepareEncoder()) {
                return;
            }
            if (checkCancel()) {
                return;
            }
            // generate video frames and send it to the encoder
            mVideoFrameIndex = 0;
            // Same frame-count formula as generateSurfaceFrame.
            int totalFrames = (int) (mComposition.duration() * mComposition.frameRate() / 1000_000f);
            // At 25 fps this waits up to 24000 microseconds for each output buffer.
            int outputTimeoutUs = 10000 * 60 / FRAME_RATE; // 编码输出等待超时，单位微秒
            // Producer thread: draws one frame per pass, then signals end of input on the pass
            // after the last frame; with zero frames that happens on the first pass.
            Future<?> videoInputFuture = mExecutor.submit(() -> {
                try {
                    while (!mVideoInputEOS && !mExportFailed) {
                        if (checkCancel()) {
                            return;
                        }
                        final int frameIndex = mVideoFrameIndex;
                        if (frameIndex < totalFrames) {
                            final long start1 = System.currentTimeMillis();
                            generateSurfaceFrame(frameIndex);
                            mVideoInputDuration += System.currentTimeMillis() - start1;
                            mVideoFrameIndex++;
                        }
                        if (frameIndex >= totalFrames) {
                            mVideoEncoder.signalEndOfInputStream();
                            mVideoInputEOS = true;
                        }
                        if (totalFrames > 0) {
                            // 25 of 50 frames gives 25 x 0.8 / 50 x 100 = 40, so video alone tops
                            // out at 80.
                            final int progress = (int) (mVideoFrameIndex * VIDEO_PROGRESS_PERCENTAGE / totalFrames * 100);
                            if (progress != mLastProgress) {
                                mHandler.post(() -> {
                                    if (mCallback != null) {
                                        mCallback.onProgress(progress);
                                    }
                                });
                                mLastProgress = progress;
                            }
                        }
                    }
                } catch (Throwable e) {
                    mExportFailed = true;
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onError(1, e.getMessage());
                        }
                    });
                }
            });
            // Consumer thread: drains until end of stream is seen, failure is flagged, or the
            // export is cancelled.
            Future<?> videoOutputFuture = mExecutor.submit(() -> {
                try {
                    while (!mVideoOutputEOS && !mExportFailed) {
                        if (checkCancel()) {
                            return;
                        }
                        final long start1 = System.currentTimeMillis();
                        drainVideoEncoder(outputTimeoutUs);
                        mVideoOutputDuration += System.currentTimeMillis() - start1;
                    }
                } catch (Throwable e) {
                    mExportFailed = true;
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onError(2, e.getMessage());
                        }
                    });
                }
            });
            // Both workers catch their own errors, so these waits return normally and only block
            // until both loops end.
            videoInputFuture.get();
            videoOutputFuture.get();
            if (mExportFailed) {
                return;
            }
            if (checkCancel()) {
                return;
            }

            try {
                // Audio is written only once the video format change has started the muxer.
                if (mPagAudioDataSource != null && !mAudioOutputEOS && mMuxerStarted) {
                    start = System.currentTimeMillis();
                    this.writeEncodedAudioToMuxer();
                }
            } catch (Throwable e) {
                mHandler.post(() -> {
                    if (mCallback != null) {
                        mCallback.onError(3, e.getMessage());
                    }
                });
                return;
            }
            if (checkCancel()) {
                return;
            }

            try {
                // Encoder and muxer are released before the file goes to the gallery; a failure
                // here posts 7 but does not stop the export.
                releaseEncoder();
            } catch (Throwable e) {
                mHandler.post(() -> {
                    if (mCallback != null) {
                        mCallback.onError(7, e.getMessage());
                    }
                });
            }
            // A gallery failure posts 8, yet onProgress(100) and onFinish still follow.
            if (saveToGallery) {
                try {
                    PAGGallerySaver.saveVideoToGallery(context, file);
                    if (delAfterSaveGallery) {
                        file.delete();
                    }
                } catch (Throwable e) {
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onError(8, e.getMessage());
                        }
                    });
                }
            }
            mLastProgress = 100;
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onProgress(100);
                    mCallback.onFinish();
                }
            });
        } catch (Throwable e) {
            // Anything not caught by a stage, such as an interrupted wait, is reported as -1.
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onError(-1, e.getMessage());
                }
            });
        } finally {
            // Runs on every early return too, so resources are always released and the pool shut
            // down.
            try {
                releaseEncoder();
            } catch (Throwable ignored) {

            }
            mExecutor.shutdown();
        }
    }

    /**
     * Same export on a new plain thread; callbacks still arrive on the main thread.
     */
    public void exportToMp4Async(Context context, PAGComposition composition, PAGTimeline timeline, String outputPath, boolean saveToGallery, boolean delAfterSaveGallery) {
        new Thread() {
            @Override
            public void run() {
                exportToMp4(context, composition, timeline, outputPath, saveToGallery, delAfterSaveGallery);
            }
        }.start();
    }

    // 是否已经取消
    public boolean isCancel() {
        return mCanceled;
    }

    /**
     * Read inside runnables on the main looper, so a posted event goes to whichever callback is
     * set when it runs.
     */
    public void setIExportCallback(IExportCallback callback) {
        mCallback = callback;
    }

    /**
     * Every method is invoked on the main thread; onError's type is the stage code used in this
     * class, and progress runs from 0 to 100.
     */
    public interface IExportCallback {
        void onStart();

        void onProgress(int progress);

        void onError(int type, String msg);

        void onFinish();

        void onCancel();
    }
}
