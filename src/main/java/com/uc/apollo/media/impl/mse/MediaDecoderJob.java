/*
 * Drives one codec on its own handler thread for media-source playback. start creates the codec
 * thread and its EventHandler, and Decode posts each demuxed sample to that thread. DecodeInternal
 * then queues the sample and drains at most one output buffer, handing it to the subclass's
 * releaseOutputBuffer either at once or at its due time. Results, retries and errors go back to
 * MediaDecoderListener as messages handled on that same thread. mLock serialises decoding against
 * seekto, stop and release, which also cancel any delayed output; start must run before Decode,
 * since mHandler exists only afterwards.
 */
package com.uc.apollo.media.impl.mse;

import android.annotation.TargetApi;
import android.media.MediaCrypto;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.uc.apollo.media.codec.DemuxerData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 解码任务的抽象类，供音频或视频解码任务具体的实现
 *
 */
@TargetApi(16)
abstract class MediaDecoderJob {
    static final String TAG = "MediaDecoderJob";
    /**
     * Passed to dequeueInputBuffer for every sample; if no input slot frees up within it, the
     * sample is handed back through onInputTryAgain.
     */
    static final int MEDIA_CODEC_TIMEOUT_IN_MILLI_SECONDS = 50000;

    enum MediaCodecStatus {
        // 没有错误
                MEDIA_CODEC_OK,
        // 设备输入繁忙
                MEDIA_CODEC_DEQUEUE_INPUT_AGAIN_LATER,
        // 设备输出繁忙
                MEDIA_CODEC_DEQUEUE_OUTPUT_AGAIN_LATER,
        // 输出缓冲区被改变
                MEDIA_CODEC_OUTPUT_BUFFERS_CHANGED,
        // 输出格式被改变
                MEDIA_CODEC_OUTPUT_FORMAT_CHANGED,
        // 输入流已经结束
                MEDIA_CODEC_INPUT_END_OF_STREAM,
        // 输出流已经结束
                MEDIA_CODEC_OUTPUT_END_OF_STREAM,
        // 无Key
                MEDIA_CODEC_NO_KEY,
        // 无效状态
                MEDIA_CODEC_STOPPED,
        // 其他错误
                MEDIA_CODEC_ERROR,
    }

    /**
     * The MediaCodec that is managed by this class.
     */
    protected MediaCodec mMediaCodec;

    final int BUFFER_FLAG_END_OF_FRAME = 4;

    protected static final int MSG_onEndOfStream = 1;
    protected static final int MSG_onOutputFormatChanged = 2;
    protected static final int MSG_onDecodeCallback = 3;
    protected static final int MSG_onInputEndOfStream = 4;
    protected static final int MSG_onOutputEndOfStream = 5;
    protected static final int MSG_onError = 6;
    protected static final int MSG_decode = 7;
    protected static final int MSG_onVideoLagged = 8;
    protected static final int MSG_onInputTryAgain = 9;
    protected static final int MSG_seekto = 10;

    /**
     * The Listener that receives the decoder callbacks.
     */
    MediaDecoderListener mListener = null;

    /**
     * Reentrant, so DecodeInternal can release output while holding it (bReleaseLocal false), and
     * a delayed task running later takes it itself (bReleaseLocal true).
     */
    protected Lock mLock = new ReentrantLock();

    /**
     * The input buffers of the codec.
     */
    protected ByteBuffer[] mInputBuffers;

    protected ByteBuffer[] mOutputBuffers;

    /**
     * Passed on to the codec and format factories; in MediaFormat.Factory the value 1 selects
     * ApolloImpl.
     */
    protected int mCodecVersion;
    Handler mHandler;
    protected Runnable mDelayedRunnable = null;
    /**
     * Shared token for every delayed output release, so removeDelayedTask can drop all of them
     * with one removeCallbacksAndMessages call.
     */
    private final Object mDelayedToken = new Object();
    boolean mStarted = false;
    HandlerThread mDecoderThread;
    /**
     * Counts exceptions in DecodeInternal: the first is reported as a plain decode callback, later
     * ones as an error, until a subclass reset sets it back to 0.
     */
    int mErrorTime = 0;
    /**
     * Output dequeue timeout; it starts short and a subclass may raise it, as VideoDecoderJob does
     * after its first rendered frame.
     */
    protected int mDequeueOutputBufferTimeout = 1000;
    /**
     * Set once any sample has been queued and cleared by seekto; while false, the output drain
     * loop is skipped, so nothing is pulled from a freshly flushed codec.
     */
    protected boolean mHasInputData = false;

    /**
     * Runs on the decoder thread: MSG_decode calls DecodeInternal and the other handled codes
     * forward to mListener, so listener callbacks arrive on that thread, not the caller's.
     */
    private class EventHandler extends Handler {
        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_onDecodeCallback:
                    mListener.onDecodeCallback((DecodeCallbackInfo) msg.obj);
                    break;

                // arg1 carries the error code: 1 after repeated decode exceptions, 2 when the
                // output buffers could not be refreshed.
                case MSG_onError:
                    mListener.onError(msg.arg1, isAudio());
                    break;

                case MSG_onVideoLagged:
                    long nLaggedTime = (Long) msg.obj;
                    mListener.onVideoLagged(nLaggedTime);
                    break;

                case MSG_onInputTryAgain:
                    mListener.onInputTryAgain(isAudio(), (DemuxerData) msg.obj);
                    break;

                case MSG_decode: {
                    Object[] objs = (Object[]) msg.obj;
                    DemuxerData demuxerData = objs[0] != null ? (DemuxerData) objs[0] : null;
                    long base = (Long) objs[1];
                    long presenttime = (Long) objs[2];
                    boolean secure = (Boolean) objs[3];
                    DecodeInternal(demuxerData, base, presenttime, secure);

                }
                    break;
            }
        }
    }

    MediaDecoderJob(int codecVersion, MediaDecoderListener listener) {
        mListener = listener;

        mCodecVersion = codecVersion;

    }

    /**
     * Boxes the arguments into one array so they fit a single Message; the decode itself runs
     * later on the decoder thread, in posting order.
     */
    void Decode(DemuxerData demuxerData, long base, long presenttime, boolean secure) {
        Object[] objs = {null, base, presenttime, secure};
        objs[0] = demuxerData;
        mHandler.obtainMessage(MSG_decode, 0, 0, objs).sendToTarget();
    }

    /**
     * Feeds one sample, or none when demuxerData is null, then drains output until one buffer is
     * released, the codec has nothing ready, or an exception is thrown.
     */
    void DecodeInternal(DemuxerData demuxerData, long base, long presenttime, boolean secure) {
        byte[] dataToDecode = null;
        int index = 0;
        BufferInfo info;
        boolean bRender = false;

        if (demuxerData != null) {
            dataToDecode = demuxerData.data;
        }

        try {
            mLock.lock();
            if (dataToDecode != null) {
                // A negative index means no free input slot, so the same DemuxerData goes back to
                // the listener to be resubmitted.
                index = mMediaCodec.dequeueInputBuffer(MEDIA_CODEC_TIMEOUT_IN_MILLI_SECONDS);
                if (index < 0) {
                    mHandler.obtainMessage(MSG_onInputTryAgain, 0, 0, demuxerData).sendToTarget();
                    return;
                }
                ((Buffer) mInputBuffers[index]).clear();
                mInputBuffers[index].put(dataToDecode, 0, demuxerData.size());
                // An end-of-stream sample is still copied, but QueueEOS queues it with size 0, so
                // its bytes are not decoded.
                if (DemuxerData.isEndOfStream(demuxerData.flags)) {
                    QueueEOS(index);
                } else {
                    if (secure) {
                        mMediaCodec.queueSecureInputBuffer(index, 0, demuxerData.size(),
                                demuxerData.timestamp, 0, demuxerData.keyId, demuxerData.iv,
                                demuxerData.clearBytes, demuxerData.cypherBytes);

                    } else {
                        mMediaCodec.queueInputBuffer(index, 0, demuxerData.size(),
                                demuxerData.timestamp, 0);
                    }
                }
                ((Buffer) mInputBuffers[index]).flip();
                mHasInputData = true;
                info = mMediaCodec.createBufferInfo();

            } else {
                // With no new sample, the call only drains output that earlier input produced.
                info = mMediaCodec.createBufferInfo();
            }
            // Starts at 0 so the callback after the loop reports no end of stream when the loop
            // body never runs.
            int flag = 0;
            while (mHasInputData) {
                index = mMediaCodec.dequeueOutputBuffer(info, mDequeueOutputBufferTimeout);

                // an end-of-stream output (flag 4) is reported onwards as flag 2
                flag = ((info.flags() & 4) != 0) ? 2 : 0;

                if (index == -3) {
                    // output buffers changed
                    mOutputBuffers = mMediaCodec.getOutputBuffers();
                    // A failed refresh posts an error, but the loop still goes on dequeuing.
                    if (mOutputBuffers == null) {
                        mHandler.obtainMessage(MSG_onError, 2, 2).sendToTarget();
                    }
                    continue;

                } else if (index == -2) {
                    // output format changed
                    mHandler.obtainMessage(MSG_onOutputFormatChanged).sendToTarget();
                    continue;

                } else if (index == -1) {
                    // no output available yet
                    mHandler.obtainMessage(MSG_onDecodeCallback,
                            new DecodeCallbackInfo(isAudio(), 0, flag)).sendToTarget();
                    return;
                } else if (index >= 0) {
                    long sysTime = 0;

                    // Frames earlier than presenttime are released without rendering, so output
                    // before that point is dropped.
                    if (info.presentationTimeUs() / 1000 >= presenttime) {
                        bRender = true;
                        if (this.computeTimeToRender()) {
                            sysTime = System.currentTimeMillis();
                            // Worked delay: pts 5000 ms, presenttime 4000, base 10000, now 10900
                            // gives 5000 - (900 + 4000) = 100 ms, so the frame is held 100 ms;
                            // zero or negative means late, and it is released at once.
                            sysTime = info.presentationTimeUs() / 1000 - (sysTime - base + presenttime);
                        }

                    }

                    if (sysTime > 0) {
                        // index and bRender are reassigned in this method, so effectively final
                        // copies are needed for the task to capture.
                        final int outputIndex = index;
                        final int size = info.size();
                        final long currentPresentationTimestamp = info.presentationTimeUs() / 1000;
                        final boolean renderOutput = bRender;
                        final int flagsSnapshot = flag;
                        // Holds one output buffer until its due time; all are posted with one
                        // token, so removeDelayedTask can cancel them on seek, stop or release.
                        mDelayedRunnable = new Runnable() {
                            @Override
                            public void run() {
                                releaseOutputBuffer(outputIndex, size, currentPresentationTimestamp,
                                        flagsSnapshot, renderOutput, true);
                            }
                        };

                        // postAtTime uses the uptime clock, so the delay is added to uptimeMillis;
                        // the task calls releaseOutputBuffer with bReleaseLocal true, because
                        // mLock is no longer held when it runs.
                        mHandler.postAtTime(mDelayedRunnable, mDelayedToken,
                                SystemClock.uptimeMillis() + sysTime);
                    } else {
                        // Released while mLock is still held, hence bReleaseLocal false.
                        releaseOutputBuffer(index, info.size(), info.presentationTimeUs() / 1000, flag,
                                bRender, false);
                    }
                    return;
                }
            }

            // Reached only when mHasInputData is false, as after seekto, so the caller gets a
            // callback with time 0 and can keep feeding.
            mHandler.obtainMessage(MSG_onDecodeCallback,
                    new DecodeCallbackInfo(isAudio(), 0, flag)).sendToTarget();

        } catch (Exception e) {
            ++mErrorTime;
            if (mErrorTime > 1) {
                mHandler.obtainMessage(MSG_onError, 1, 1).sendToTarget();

            } else {
                mHandler.obtainMessage(MSG_onDecodeCallback, new DecodeCallbackInfo(isAudio()))
                        .sendToTarget();
            }
        } finally {
            mLock.unlock();

        }

    }

    boolean Init() {
        return true;
    }

    void QueueEOS(int index) {
        // 4: end-of-stream flag
        mMediaCodec
                .queueInputBuffer(index, 0, 0, 0, 4);
    }

    void configure(MediaFormat format, Surface surface, int flags,
                   MediaCrypto crypto) {
        mMediaCodec.configure(format, surface, crypto, flags);
    }

    ByteBuffer[] getInputBuffers() {
        return mInputBuffers = mMediaCodec.getInputBuffers();
    }

    ByteBuffer[] getOutputBuffers() {
        return mOutputBuffers = mMediaCodec.getOutputBuffers();
    }

    boolean hasStarted() {
        return mStarted;
    }

    /**
     * Sets current playback position.
     *
     * @param positon The playback position
     */
    void setCurrentPositon(long positon) {

    }

    /**
     * Cancels pending delayed releases before the codec is freed so none runs against it, then
     * quits the decoder thread's looper.
     */
    void release() {
        mLock.lock();
        mStarted = false;
        removeDelayedTask();
        mMediaCodec.release();
        if (null != mDecoderThread) {
            mDecoderThread.quit();
        }
        mLock.unlock();
    }

    void reset() {

    }

    /**
     * mHasInputData and the delayed releases are cleared before flush, so no output from before
     * the seek is released; timestamp is not used here.
     */
    void seekto(int timestamp) {
        mLock.lock();
        try {
            mHasInputData = false;
            removeDelayedTask();
            mMediaCodec.flush();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Before start, mHandler is null and nothing can be queued. Pending decode callbacks are also
     * dropped, so none from before the cut reach the listener.
     */
    protected void removeDelayedTask() {
        if (null == mHandler) {
            mDelayedRunnable = null;
            return;
        }
        if (null != mDelayedRunnable) {
            mHandler.removeCallbacksAndMessages(mDelayedToken);
            mDelayedRunnable = null;
        }
        mHandler.removeMessages(MSG_onDecodeCallback);

    }

    void setOutputSurface(Surface surface) {
        mMediaCodec.setOutputSurface(surface);
    }

    /**
     * Starts the MediaCodec and the decoder thread. Data can only be queued after
     * this is called.
     */
    void start() {
        // mHandler is created only here, so Decode and removeDelayedTask depend on this having
        // run; mStarted is set last.
        mMediaCodec.start();
        mDecoderThread = new HandlerThread("apollo_decoder_thread");
        mDecoderThread.start();
        mHandler = new EventHandler(mDecoderThread.getLooper());
        mStarted = true;

    }

    /**
     * Like release, except the codec is only stopped and the decoder thread keeps running.
     */
    void stop() {
        mLock.lock();
        mStarted = false;
        removeDelayedTask();
        mMediaCodec.stop();
        mLock.unlock();
    }

    abstract boolean isAudio();

    /**
     * bReleaseLocal is true when called from a delayed task, which must then take mLock itself,
     * and false when DecodeInternal already holds it.
     */
    abstract void releaseOutputBuffer(int outputIndex, int size, long currentPresentationTimestamp,
                                      int flags, boolean render, boolean bReleaseLocal);

    /**
     * When true, DecodeInternal computes a delay so each frame is released at its presentation
     * time instead of at once.
     */
    abstract boolean computeTimeToRender();
}
