package com.elmeza.hash;

public class BassMD5 {
    static {
        System.loadLibrary("basshash");
    }

    public BassMD5() {
        init();
    }

    /**
     * The constructor discards the handle returned here, so no instance keeps a native handle to
     * pass to the other methods.
     */
    private native long init();

    private native void release(long handle);

    private native void update(long handle, byte[] data, int length);

    private native byte[] getOriginResult(long handle);

    private native String getHashResult(long handle);
}
