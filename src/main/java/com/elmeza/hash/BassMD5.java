package com.elmeza.hash;

public class BassMD5 {
    static {
        System.loadLibrary("basshash");
    }

    private long handle;

    public BassMD5() {
        handle = init();
    }

    /**
     * The constructor keeps the handle returned here, so each instance holds a native handle to
     * pass to the other methods.
     */
    private native long init();

    private native void release(long handle);

    private native void update(long handle, byte[] data, int length);

    private native byte[] getOriginResult(long handle);

    private native String getHashResult(long handle);
}
