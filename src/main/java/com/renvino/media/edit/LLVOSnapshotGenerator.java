/*
 * Produces video frame bitmaps through a native snapshot generator. The lifecycle runs once:
 * construction loads the library and creates a handle, start opens a file, requests are issued,
 * and stop ends it, after which start is refused. Requests are asynchronous: native code calls
 * nativeCallback for each result, which posts to the main thread and passes the bitmap, its
 * timestamp and the caller's opaque value to the registered callback.
 */
package com.renvino.media.edit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.renvino.media.SoLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LLVOSnapshotGenerator {

    /**
     * request and singleRequest accept only the range FillModeStretch (0) to
     * FillModePreserveAspectRatioAndFill (2); batchRequestSnapshot passes fillMode on unchecked.
     */
    public static final int FillModePreserveAspectRatio = 0x0001;
    public static final int FillModePreserveAspectRatioAndFill = 0x0002;
    public static final int FillModeStretch = 0;

    public interface ISnapshotCallback {
        void onLoadSnapshot(Bitmap bitmap, long timestampUs, long opaque);
    }

    private long mNativeHandle;
    /**
     * Holds the result of the native start, so a failed start leaves it false and start can be
     * retried.
     */
    private boolean mIsStarted;
    /**
     * Set at the start of stop and never cleared, which makes stop final.
     */
    private boolean mIsStopped;
    private ISnapshotCallback mCallback;

    /**
     * If the library fails to load, mNativeHandle stays 0 and start always returns false.
     */
    public LLVOSnapshotGenerator() {
        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            mNativeHandle = _nativeCreateInstance();
        }
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * True only between a successful start and stop; a zero handle can never start, so it needs no
     * separate check.
     */
    private boolean isValid() {
        return mIsStarted && !mIsStopped;
    }

    private Handler mMainHandler;

    // Invoked from native code; delivers each snapshot on the main thread.
    protected void nativeCallback(final Bitmap bitmap, final long timeUs, final long opaque) {
        // Posting moves delivery to the main thread, and mCallback is read when the post runs, so
        // a callback set later still receives queued results.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onLoadSnapshot(bitmap, timeUs, opaque);
                }
            }
        });
    }

    public void batchRequestSnapshot(ArrayList<HashMap> timestampsUs, int width, int height) {
        // Uses aspect-preserving fit with crop offsets of 0.
        batchRequestSnapshot(timestampsUs, width, height, FillModePreserveAspectRatio, 0, 0);
    }

    public void batchRequestSnapshot(ArrayList<HashMap> timestampsUs, int width, int height, int fillMode,
                                     float cropX, float cropY) {
        // Unlike request and singleRequest, this path only checks that the generator is running.
        if (!isValid()) {
            return;
        }
        _nativeBatchRequestSnapshot(mNativeHandle, timestampsUs, width, height, fillMode, cropX, cropY);
    }

    public long getVideoDuration() {
        if (!isValid()) {
            return 0;
        }
        return _nativeGetVideoDuration(mNativeHandle);
    }

    public void request(long timestampUs, long opaque) {
        // Uses aspect-preserving fit with crop offsets of 0; opaque is returned unchanged in the
        // callback.
        request(timestampUs, FillModePreserveAspectRatio, 0, 0, opaque);
    }

    public void request(long timestampUs, int fillMode, float cropX, float cropY, long opaque) {
        // Requests are dropped silently when the generator is not running or fillMode is outside 0
        // to 2.
        if (!isValid() || fillMode < FillModeStretch || fillMode > FillModePreserveAspectRatioAndFill) {
            return;
        }
        _nativeRequest(mNativeHandle, timestampUs, fillMode, cropX, cropY, opaque);
    }

    public void setSnapshotCallback(ISnapshotCallback callback) {
        mCallback = callback;
    }

    public void singleRequest(long timestampUs, int fillMode, float cropX, float cropY, long opaque) {
        if (!isValid() || fillMode < FillModeStretch || fillMode > FillModePreserveAspectRatioAndFill) {
            return;
        }
        _nativeSingleRequest(mNativeHandle, timestampUs, fillMode, cropX, cropY, opaque);
    }

    public boolean start(String filepath, int maxReqWidth, int maxReqHeight) {
        return start(filepath, maxReqWidth, maxReqHeight, true);
    }

    public boolean start(String filepath, int maxReqWidth, int maxReqHeight, boolean enableHardwareDecoding) {
        // Refuses when there is no handle, when already started, or after stop.
        if (mNativeHandle == 0 || mIsStarted || mIsStopped) {
            return false;
        }
        boolean ret = _nativeStart(mNativeHandle, filepath, maxReqWidth, maxReqHeight, enableHardwareDecoding);
        mIsStarted = ret;
        return ret;
    }

    public void stop() {
        if (mNativeHandle == 0 || mIsStopped) {
            return;
        }
        // The flag is set before the native stop so isValid rejects later requests. Calling stop
        // before any start also blocks future starts.
        mIsStopped = true;
        _nativeStop(mNativeHandle);
    }

    public void updatePerformanceRecord(long benchmarkId, HashMap<String, Long> performanceRecord) {
        if (!isValid()) {
            return;
        }
        // The native call takes benchmarkId last, after the record map.
        _nativeUpdatePerformanceRecord(mNativeHandle, performanceRecord, benchmarkId);
    }

    private native long _nativeCreateInstance();

    private native void _nativeBatchRequestSnapshot(long handle, ArrayList<HashMap> timestampsUs, int width, int height,
                                                    int fillMode, float cropX, float cropY);

    private native long _nativeGetVideoDuration(long handle);

    private native void _nativeRequest(long handle, long timestampUs, int fillMode, float cropX, float cropY, long opaque);

    private native void _nativeSingleRequest(long handle, long timestampUs, int fillMode, float cropX, float cropY,
                                             long opaque);

    private native boolean _nativeStart(long handle, String filepath, int maxReqWidth, int maxReqHeight,
                                        boolean enableHardwareDecoding);

    private native boolean _nativeStop(long handle);

    private native void _nativeUpdatePerformanceRecord(long handle, HashMap<String, Long> performanceRecord,
                                                       long benchmarkId);
}
