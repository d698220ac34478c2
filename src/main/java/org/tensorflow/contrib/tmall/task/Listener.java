/*
 * Abstract callback base whose constructor registers each instance with native code and keeps the
 * handle that comes back. Subclasses supply the abstract on-methods. Finalization returns the
 * handle through nativeFinalize.
 */
package org.tensorflow.contrib.tmall.task;

import java.util.Map;

public abstract class Listener {
    private long nativeHandle = 0;

    public abstract boolean onAppmonitorUpload(String tag, String name, String value);

    public abstract void onBroadcast(String action, String key, int code, boolean flag, String value);

    public abstract String onCache(String key, int operation, String value, String extra);

    public abstract String onDownload(String url, String path);

    public abstract void onLog(String level, String tag, String message);

    public abstract String[] onParamservice(String service, String method, String key, String value, String group, String version, String extra);

    public abstract Object onTask(String name, int type, Map<String, String> params);

    public abstract boolean onUtUpload(String page, String event, String value, Map<String, String> properties);

    private static native void nativeFinalize(long handle);

    private static native long nativeGetNativeHandle(Listener listener);

    public Listener() {
        // The handle returned for this instance is kept until finalize passes it to
        // nativeFinalize.
        this.nativeHandle = nativeGetNativeHandle(this);
    }

    @Override
    protected void finalize() {
        nativeFinalize(this.nativeHandle);
        // Setting the handle to 0 after release leaves no stale value on the object. Errors from
        // the superclass finalize are ignored.
        this.nativeHandle = 0;
        try {
            super.finalize();
        } catch (Throwable e) {
        }
    }
}
