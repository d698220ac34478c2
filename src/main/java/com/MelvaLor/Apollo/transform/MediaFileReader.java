/*
 * Wraps a native reader identified by a long handle and forwards each read, seek, position query,
 * interrupt and close to a static native method with that handle. Instances come from the native
 * open call in MediaFileTransformer, since the constructor is private. When the native library is
 * not linked, each call swallows UnsatisfiedLinkError and falls back: -1 for reads, false for
 * seek, 0 for the position, nothing for close and interrupt.
 */
package com.MelvaLor.Apollo.transform;

import com.MelvaLor.Apollo.annotations.Keep;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Keep
public class MediaFileReader implements IMediaFileReader
{

    @Keep
    private MediaFileReader(long handle) {
        this.mNativeHandle = handle;
    }

    @Override
    public void close() {
        try {
            _close(mNativeHandle);
        } catch (UnsatisfiedLinkError e){}
    }

    @Override
    public long getReadPosition() {
        try {
            return _getReadPosition(mNativeHandle);
        } catch (UnsatisfiedLinkError e){}
        return 0;
    }

    @Override
    public void interrupt() {
        try {
            _interrupt(mNativeHandle);
        } catch (UnsatisfiedLinkError e){}
    }

    @Override
    public int read(byte[] buffer, int size) {
        if (buffer == null) {
            throw new NullPointerException("buffer cannot be null");
        }
        // Caps the request at the array length, so a 4096-byte buffer with size 8192 reads at most
        // 4096 bytes.
        size = buffer.length < size ? buffer.length : size;
        try {
            return _read(mNativeHandle, buffer, size);
        } catch (UnsatisfiedLinkError e) {
            return -1;
        }
    }

    @Override
    public int read(ByteBuffer buffer, int size) {
        if (buffer == null) {
            throw new NullPointerException("buffer cannot be null");
        }

        // Only direct buffers are accepted, and size is capped by the buffer's capacity, not by
        // its remaining space.
        if (!buffer.isDirect()) {
            throw new IllegalArgumentException("must use direct buffer when reading with ByteBuffer");
        } else {
            size = buffer.capacity() < size ? buffer.capacity() : size;
        }
        try {
            int readSize = _read(mNativeHandle, buffer, size);
            // A non-negative result becomes the limit, so the caller sees exactly the bytes read;
            // a negative result leaves the buffer untouched.
            if (readSize >= 0) {
                ((Buffer) buffer).limit(readSize);
            }
            return readSize;
        } catch (UnsatisfiedLinkError e) {
            return -1;
        }
    }

    @Override
    public boolean seek(long position) {
        try {
            return _seek(mNativeHandle, position);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static native void _close(long handle);

    private static native void _interrupt(long handle);

    private static native int _read(long handle, byte[] buffer, int size);

    private static native int _read(long handle, ByteBuffer buffer, int size);

    private static native boolean _seek(long handle, long position);

    private static native long _getReadPosition(long handle);

    private final long mNativeHandle;
}
