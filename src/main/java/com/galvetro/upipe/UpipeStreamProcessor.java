/*
 * Builds a UpipeNative for the given graph, sets a parent GL context of 0 and adds a search path.
 * It then takes input in two ways: GPU texture frames through TextureFrameConsumer, sent to the
 * "input_video" stream, or maps from stream name to Bitmap, String or Integer packets. All packets
 * from one map share a timestamp taken from the current time in microseconds. Callback
 * registration, start, close and release call straight through to the native wrapper.
 */
package com.galvetro.upipe;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririlin.quarkit.camera.component.TextureFrameConsumer;
import com.bririlin.quarkit.camera.framework.TextureFrame;

import java.util.HashMap;
import java.util.Map;

public class UpipeStreamProcessor implements TextureFrameConsumer {
    protected UpipeNative upipeNative;

    public UpipeStreamProcessor(Context context, String assetName, String graphPath, String searchPath) {
        this.upipeNative = new UpipeNative(context, assetName, graphPath);
        this.upipeNative.setParentGlContext(0L);
        this.upipeNative.addSearchPath(searchPath);
    }

    // stops at the first packet that is not accepted and returns its result code
    private int dispatchPackets(Map<String, Object> map, long timestamp) {
        int result;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Bitmap) {
                result = this.upipeNative.onNewFrame((Bitmap) value, timestamp, key);
            } else if (value instanceof String) {
                result = this.upipeNative.onNewPacket((String) value, timestamp, key);
            } else {
                // Values of any other type are skipped and count as accepted, with a result of 0.
                result = value instanceof Integer ? this.upipeNative.onNewPacket(((Integer) value).intValue(), timestamp, key) : 0;
            }
            // The map's iteration order decides which packets have already been sent when one
            // fails; those are not withdrawn.
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public int addCallback(String streamName, UpipeResultCallback<?> upipeResultCallback, Class<?> resultClass) {
        return this.upipeNative.addCallback(streamName, upipeResultCallback, resultClass);
    }

    public int addTimedCallback(String streamName, UpipeTimedResultCallback<?> upipeTimedResultCallback, Class<?> resultClass) {
        return this.upipeNative.addCallbackWithTimeStamp(streamName, upipeTimedResultCallback, resultClass);
    }

    public void close() {
        this.upipeNative.close();
    }

    public synchronized int submitPackets(Map<String, Object> map) {
        // The timestamp is milliseconds times 1000, so microseconds at millisecond resolution; for
        // example, 2,500 ms gives 2,500,000. Returns the first nonzero native code, or 0.
        return dispatchPackets(map, System.currentTimeMillis() * 1000);
    }

    /**
     * Wraps one name/value pair in an anonymous HashMap subclass and returns the timestamp used,
     * or 0 if the packet was rejected.
     */
    public long submitPacket(String name, Object obj) {
        return submitPacketsTimestamped(new HashMap<String, Object>() {
            {
                put(name, obj);
            }
        });
    }

    /**
     * Returns the shared timestamp on success and 0 on any rejection; the failing native code is
     * not passed back. Packets dispatched before the failure are still sent.
     */
    public synchronized long submitPacketsTimestamped(Map<String, Object> map) {
        long timestamp = System.currentTimeMillis() * 1000;
        if (dispatchPackets(map, timestamp) != 0) {
            return 0L;
        }
        return timestamp;
    }

    public void release() {
        this.upipeNative.release();
    }

    public int start() {
        return this.upipeNative.start();
    }

    @Override // com.bririlin.quarkit.camera.component.TextureFrameConsumer
    public void onNewFrame(TextureFrame textureFrame) {
        // The frame's own timestamp is used, not the clock.
        long timestamp = textureFrame.getTimestamp();
        System.currentTimeMillis();
        // The TextureFrame itself is passed as the release callback, so native code can release
        // the texture through it.
        this.upipeNative.onNewPacketGpu(textureFrame.getTextureName(), textureFrame.getWidth(), textureFrame.getHeight(), "input_video", timestamp, textureFrame);
    }
}
