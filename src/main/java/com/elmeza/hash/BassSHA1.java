package com.elmeza.hash;

public class BassSHA1 {
    static {
        System.loadLibrary("basshash");
    }

    private long handle = 0;

    /**
     * A zero handle means init failed or the object is closed; every public method checks for it
     * before calling into native code.
     */
    public BassSHA1() {
        handle = init();
    }

    private native long init();

    private native void release(long handle);

    private native int[] update(long handle, byte[] data, int length);

    private native String getHashResult(long handle);

    public String getHash() {
        if (handle == 0) {
            return null;
        }
        return getHashResult(handle);
    }

    /**
     * The handle is reset to zero after release, so calling close twice does not pass the same freed
     * handle to native code again.
     */
    public void close() {
        if (handle != 0) {
            release(handle);
            handle = 0;
        }
    }

    /**
     * Returns null when there is no handle; otherwise returns whatever the native update produces.
     */
    public int[] updateHash(byte[] block, int length) {
        if (handle != 0) {
            return update(handle, block, length);
        }
        return null;
    }
}
