/*
 * Wraps a native pipeline handle. The constructor creates the handle with the app cache directory
 * and loads a graph from a path or an asset. Callers then register output callbacks, search paths
 * and surface outputs, start the pipeline and feed frames or packets by stream name. Every public
 * instance method is synchronized and passes the stored handle to a matching native method,
 * returning its result unchanged. release frees the handle once and sets it to 0; the other
 * methods pass the handle as it is, including 0 after release or a failed init.
 */
package com.galvetro.upipe;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.google.protobuf.InvalidProtocolBufferException;
import com.bririlin.quarkit.camera.framework.GraphGlSyncToken;
import com.bririlin.quarkit.camera.framework.TextureReleaseCallback;
import com.bririlin.quarkit.formats.proto.UpipeConfigProto;

import java.io.IOException;
import java.io.InputStream;

public class UpipeNative {
    private static final String TAG = "UpipeNative";
    /**
     * Native pipeline handle: set by initUPipeNative, treated as failed when 0 or less, and set to
     * 0 by release.
     */
    private long mUpipeNative;
    /**
     * Taken inside the instance monitor by release.
     */
    private final Object terminationLock = new Object();
    /**
     * Kept so the constructor can open the graph asset through getAssets.
     */
    private Context mContext;

    /**
     * These static readers take a native packet pointer, not the pipeline handle, and return its
     * payload as the Java type in each name; there is one per UpipeType constant.
     */
    private static native byte[] getBytesFromPacketNative(long packet);

    private static native byte[] getFaceIdResultFromPacketNative(long packet);

    private static native float[] getFloatArrayFromPacketNative(long packet);

    private static native float getFloatFromPacketNative(long packet);

    private static native byte[][] getImageFramesFromPacketNative(long packet);

    private static native int[] getIntArrayFromPacketNative(long packet);

    private static native int getIntFromPacketNative(long packet);

    private static native String[] getStringArrayFromPacketNative(long packet);

    private static native String getStringFromPacketNative(long packet);

    private native byte[] getUpipeConfigNative(long handle);

    /**
     * These static operations take a raw sync-token value, the same kind that releaseWithSyncToken
     * wraps in a GraphGlSyncToken.
     */
    public static native void glSyncTokenRelease(long syncToken);

    public static native void glSyncTokenWaitOnCpu(long syncToken);

    public static native void glSyncTokenWaitOnGpu(long syncToken);

    /**
     * Returns the new pipeline handle; the constructor treats 0 or less as failure.
     */
    private native long initUPipeNative(Context context, String cacheDir);

    /**
     * The graph can be loaded from a path string or, through the overload below, from raw graph
     * bytes.
     */
    private native int loadGraphNative(long handle, String graph);

    private native int loadGraphNative(long handle, byte[] graphBytes);

    private native int onNewFrameNative(long handle, Bitmap bitmap, long timestamp, String streamName);

    private native int onNewFrameNative(long handle, byte[] data, int width, int height, int format, long timestamp, String streamName);

    private native int onNewFrameNative(long handle, byte[] data, int width, int height, int format, String streamName);

    /**
     * The release callback is typed as Object at the native boundary; onNewPacketGpu passes a
     * TextureReleaseCallback.
     */
    private native int onNewPacketGpuNative(long handle, int textureName, int width, int height, String streamName, long timestamp, Object releaseCallback);

    private native int onNewPacketNative(long handle, int value, long timestamp, String streamName);

    private native int onNewPacketNative(long handle, String value, long timestamp, String streamName);

    private native void releaseUPipeNative(long handle);

    private native void setEglSurfaceNative(long handle, long surfaceOutput, long eglSurface);

    /**
     * Static and keyed only by the surface-output value, so it does not use the pipeline handle.
     */
    private static native void setFlipYNative(long surfaceOutput, boolean flipY);

    private native void setParentGlContextNative(long handle, long glContext);

    private native void setSurfaceNative(long handle, long surfaceOutput, Object surface);

    private native long setSurfaceOutputNative(long handle, String streamName);

    private native int startUPipeNative(long handle);

    /**
     * Returns the asset's bytes. An IOException, such as for a missing asset, is rethrown as an
     * unchecked RuntimeException, so the constructor fails with it.
     */
    private static byte[] getAssetBytes(AssetManager assetManager, String fileName) {
        try {
            InputStream input = assetManager.open(fileName);
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            return bytes;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps a raw sync-token value in a GraphGlSyncToken and gives it to the texture's release
     * callback.
     */
    private void releaseWithSyncToken(long syncToken, TextureReleaseCallback textureReleaseCallback) {
        textureReleaseCallback.release(new GraphGlSyncToken(syncToken));
    }

    /**
     * Registers a callback for results on the named output stream, with resultClass sent to native
     * code for the result type; returns the native status.
     */
    public synchronized int addCallback(String streamName, UpipeResultCallback<?> upipeResultCallback, Class<?> resultClass) {
        return addCallbackNative(this.mUpipeNative, streamName, upipeResultCallback, resultClass);
    }

    /**
     * Same as addCallback, but the callback is a UpipeTimedResultCallback, which receives a
     * timestamp with each result.
     */
    public synchronized int addCallbackWithTimeStamp(String streamName, UpipeTimedResultCallback<?> upipeTimedResultCallback, Class<?> resultClass) {
        return addCallbackWithTsNative(this.mUpipeNative, streamName, upipeTimedResultCallback, resultClass);
    }

    public synchronized void addSearchPath(String path) {
        addSearchPathNative(this.mUpipeNative, path);
    }

    /**
     * Closes through native code but leaves the handle in place, unlike release; the int from
     * closeUPipeNative is discarded.
     */
    public synchronized void close() {
        closeUPipeNative(this.mUpipeNative);
    }

    /**
     * Returns the config parsed from native protobuf bytes, or null when native code returns no
     * bytes or they fail to parse; the parse exception is swallowed.
     */
    public synchronized UpipeConfigProto.UpipeConfig getUpipeConfig() {
        byte[] configBytes = getUpipeConfigNative(this.mUpipeNative);
        if (configBytes != null) {
            try {
                return UpipeConfigProto.UpipeConfig.parseFrom(configBytes);
            } catch (InvalidProtocolBufferException e) {
            }
        }
        return null;
    }

    /**
     * Overload without a timestamp; the timed overloads below take one explicitly.
     */
    public synchronized int onNewFrame(byte[] data, int width, int height, int format, String streamName) {
        return onNewFrameNative(this.mUpipeNative, data, width, height, format, streamName);
    }

    public synchronized int onNewPacket(String value, long timestamp, String streamName) {
        return onNewPacketNative(this.mUpipeNative, value, timestamp, streamName);
    }

    /**
     * The TextureReleaseCallback goes to native code so the texture can be released later.
     */
    public synchronized int onNewPacketGpu(int textureName, int width, int height, String streamName, long timestamp, TextureReleaseCallback textureReleaseCallback) {
        return onNewPacketGpuNative(this.mUpipeNative, textureName, width, height, streamName, timestamp, textureReleaseCallback);
    }

    /**
     * Holds both the instance monitor and terminationLock; the zero check makes repeated calls
     * no-ops, so native release runs at most once per handle.
     */
    public synchronized void release() {
        synchronized (this.terminationLock) {
            long handle = this.mUpipeNative;
            if (handle != 0) {
                releaseUPipeNative(handle);
                this.mUpipeNative = 0L;
            }
        }
    }

    public synchronized void setEglSurface(long surfaceOutput, long eglSurface) {
        setEglSurfaceNative(this.mUpipeNative, surfaceOutput, eglSurface);
    }

    /**
     * Holds the instance lock even though the native call ignores the pipeline handle.
     */
    public synchronized void setFlipY(long surfaceOutput, boolean flipY) {
        setFlipYNative(surfaceOutput, flipY);
    }

    public synchronized void setParentGlContext(long glContext) {
        setParentGlContextNative(this.mUpipeNative, glContext);
    }

    public synchronized void setSurface(long surfaceOutput, Surface surface) {
        setSurfaceNative(this.mUpipeNative, surfaceOutput, surface);
    }

    /**
     * Returns the raw native surface-output value; addSurfaceOutput makes the same call but wraps
     * the result.
     */
    public synchronized long setSurfaceOutput(String streamName) {
        return setSurfaceOutputNative(this.mUpipeNative, streamName);
    }

    public synchronized int start() {
        return startUPipeNative(this.mUpipeNative);
    }

    public synchronized int onNewFrame(byte[] data, int width, int height, int format, long timestamp, String streamName) {
        return onNewFrameNative(this.mUpipeNative, data, width, height, format, timestamp, streamName);
    }

    public synchronized int onNewPacket(int value, long timestamp, String streamName) {
        return onNewPacketNative(this.mUpipeNative, value, timestamp, streamName);
    }

    public synchronized int onNewFrame(Bitmap bitmap, long timestamp, String streamName) {
        return onNewFrameNative(this.mUpipeNative, bitmap, timestamp, streamName);
    }

    /**
     * A non-empty graphPath is loaded as a path; otherwise assetName is read from the app's
     * assets. The ints returned by loadGraphNative are ignored.
     */
    public UpipeNative(Context context, String assetName, String graphPath) {
        this.mContext = context;
        this.mUpipeNative = initUPipeNative(context, context.getCacheDir().getAbsolutePath());
        // When init gives 0 or less, no graph is loaded and the stored value is kept as it is.
        if (this.mUpipeNative <= 0) {
            return;
        }
        // a given graph path wins over the bundled asset
        if (!TextUtils.isEmpty(graphPath)) {
            loadGraphNative(this.mUpipeNative, graphPath);
        } else {
            // assetName is used only when graphPath is null or empty; an asset that can't be
            // opened throws from here.
            byte[] assetBytes = getAssetBytes(this.mContext.getAssets(), assetName);
            loadGraphNative(this.mUpipeNative, assetBytes);
        }
    }

    /**
     * The Class overload is the one the public addCallback uses; the String overload below takes a
     * result type name instead.
     */
    private native int addCallbackNative(long handle, String streamName, Object callback, Class resultClass);

    private native int addCallbackNative(long handle, String streamName, Object callback, String resultType);

    private native int addCallbackWithTsNative(long handle, String streamName, Object callback, Class resultClass);

    private native void addSearchPathNative(long handle, String path);

    private native int closeUPipeNative(long handle);

    /**
     * Wraps the native surface-output value in a UpipeSurfaceOutput object.
     */
    public synchronized UpipeSurfaceOutput addSurfaceOutput(String streamName) {
        return new UpipeSurfaceOutput(this, setSurfaceOutputNative(this.mUpipeNative, streamName));
    }
}
