/*
 * Java front end for a native media file transformer: create builds the native object from a
 * configuration map, and each interface method then passes the stored handle and its arguments to
 * a matching static native method. Use runs from preparing a URL (blocking prepare or
 * prepareAsync) to requesting files or opening readers on byte ranges and querying ranges and file
 * info, with release last, after which the handle is zero. Listener callbacks coming from native
 * code are reposted onto the main looper. Every call catches UnsatisfiedLinkError and then does
 * nothing or returns null, false or -1 instead of throwing.
 */
package com.MelvaLor.Apollo.transform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.MelvaLor.Apollo.annotations.Keep;

import java.util.List;
import java.util.Map;

@Keep
public final class MediaFileTransformer implements IMediaFileTransformer
{
    private static final String TAG = "MediaFileTransformer";

    MediaFileTransformer(long handle) {
        this.mNativeHandle = handle;
    }

    /**
     * Returns null both when native creation yields a zero handle (which is logged) and when the
     * native library is not linked, so callers must null-check the result.
     */
    public static MediaFileTransformer create(Map<String, String> conf) {
        try {
            long handle = _create(conf);
            if (handle == 0) {
                Log.e(TAG, "failed to create MediaFileTransformer");
                return null;
            }
            return new MediaFileTransformer(handle);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    @Override
    public void prepareAsync(String url, Map<String, String> headers) {
        try {
            _prepareAsync(mNativeHandle, url, headers);
        } catch (UnsatisfiedLinkError e) {}
    }

    @Override
    public boolean prepare(String url, Map<String, String> headers) {
        try {
            return _prepare(mNativeHandle, url, headers);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    @Override
    public IMediaFileReader requestAndOpenFile(String filename, long startPosition, long endPosition) {
        try {
            // The three-argument form passes flag 0 to the five-argument native call.
            return _requestAndOpenFile(mNativeHandle, filename, startPosition, endPosition, 0);
        } catch(UnsatisfiedLinkError e) {
            return null;
        }
    }

    @Override
    public IMediaFileReader requestAndOpenFile(String filename, long startPosition, long endPosition, int flag) {
        try {
            return _requestAndOpenFile(mNativeHandle, filename, startPosition, endPosition, flag);
        } catch(UnsatisfiedLinkError e) {
            return null;
        }
    }

    @Override
    public void setOnStatisticsListener(final OnStatisticsListener listener) {
        try {
            // A null listener is passed straight through to clear the native callback; otherwise
            // native code gets a wrapper.
            if (listener == null) {
                _setOnStatisticsListener(mNativeHandle, null);
            } else {
                _setOnStatisticsListener(mNativeHandle, new OnStatisticsListener() {
                    @Override
                    public void onStatistics(final IMediaFileTransformer transformer, final Map<String, String> stat) {
                        // The callback is reposted to the main thread, and the client receives
                        // this Java object in place of the transformer argument that native code
                        // supplied; stat is handed over as received.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatistics(MediaFileTransformer.this, stat);
                            }
                        });
                    }
                });
            }
        } catch (UnsatisfiedLinkError e) {}
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        try {
            // Same scheme as the statistics listener: null clears the callback, otherwise events
            // are reposted to the main looper with type, extra, info and stat unchanged.
            if (listener == null) {
                _setOnInfoListener(mNativeHandle, null);
            } else {
                _setOnInfoListener(mNativeHandle, new OnInfoListener() {
                    @Override
                    public void onInfo(final IMediaFileTransformer transformer, final int type, final long extra, final String info, final Map<String, String> stat) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInfo(MediaFileTransformer.this, type, extra, info, stat);
                            }
                        });
                    }
                });
            }
        } catch (UnsatisfiedLinkError e) {}
    }

    @Override
    public void setMediaFilePlaySpeed(float speedInBytesPerSecond) {
        try {
            _setMediaFilePlaySpeed(mNativeHandle, speedInBytesPerSecond);
        } catch (UnsatisfiedLinkError e) {}
    }

    @Override
    public long getFileAvailableRanges(String filename, List<Long> ranges) {
        try {
            return _getFileAvailableRanges(mNativeHandle, filename, ranges);
        } catch (UnsatisfiedLinkError e) {
            // Returns -1 when the native library is not linked; otherwise the native return value
            // is passed back as is.
            return -1;
        }
    }

    @Override
    public boolean isFileCompleted(String filename) {
        try {
            return _isFileCompleted(mNativeHandle, filename);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    @Override
    public LocalFileInfo getFileInfo(String filename) {
        try {
            return _getFileInfo(mNativeHandle, filename);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    @Override
    public boolean requestFile(String filename, long processStartPosition, long processSize) {
        try {
            return _requestFile(mNativeHandle, filename, processStartPosition, processSize);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    @Override
    public void release() {
        try {
            // Locking on this instance and zeroing the handle makes release run the native
            // teardown once; a second call, even from another thread, finds 0 and does nothing.
            synchronized (this) {
                if (mNativeHandle != 0) {
                    _release(mNativeHandle);
                    mNativeHandle = 0;
                }
            }
        } catch (UnsatisfiedLinkError e) {}
    }

    private static native long _create(Map<String, String> conf);

    private static native MediaFileReader _requestAndOpenFile(long handle, String filename, long startPosition, long endPosition);

    private static native MediaFileReader _requestAndOpenFile(long handle, String filename, long startPosition, long endPosition, int flag);

    private static native void _setOnStatisticsListener(long handle, OnStatisticsListener listener);

    private static native void _setOnInfoListener(long handle, OnInfoListener listener);

    private static native void _setMediaFilePlaySpeed(long handle, float speed);

    private static native long _getFileAvailableRanges(long handle, String file,List<Long> ranges);

    private static native LocalFileInfo _getFileInfo(long handle, String file);

    private static native boolean _isFileCompleted(long handle, String file);

    private static native boolean _requestFile(long handle, String file, long processStartPosition, long processSize);

    private static native void _release(long handle);

    private static native void _prepareAsync(long handle, String url, Map<String, String> headers);

    private static native boolean _prepare(long handle, String url, Map<String, String> headers);

    /**
     * Zero means no native object, which release sets after teardown; the field is not final
     * because release rewrites it.
     */
    private long mNativeHandle = 0;
    /**
     * Created with the main looper when the object is built, so listener callbacks run on the main
     * thread whatever thread native code calls them from.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

}
