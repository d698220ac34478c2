/*
 * Base for render filters backed by a native instance. The constructor loads the native library
 * and creates the native handle only if loading succeeded; otherwise the handle stays 0 and
 * isValid is false. Tasks from any thread are queued under the list's lock and drained by render()
 * just before onRender. release clears the queue and frees the native instance once.
 */
package com.renvino.media;

import java.util.LinkedList;

public abstract class LLVOFilter {

    private long mNativeHandle;
    private final LinkedList<Runnable> mRunOnRender = new LinkedList<>();
    private boolean mReleased;

    public LLVOFilter() {
        SoLoader.tryLoadResources();
        // If the library failed to load, mNativeHandle keeps its default value of 0.
        if (SoLoader.isValid()) mNativeHandle = _nativeCreateInstance();
    }

    private void runPendingOnRenderTasks() {

        synchronized (mRunOnRender) {

            // Tasks run while the lock is held. A task that queues another task on this thread is
            // drained in the same pass, and other threads calling runOnRender wait.
            while (!mRunOnRender.isEmpty()) {
                mRunOnRender.removeFirst().run();
            }
        }
    }

    public boolean isValid() {
        // A handle of 0 means creation was skipped, so the filter counts as invalid.
        return !mReleased && SoLoader.isValid() && mNativeHandle > 0;
    }

    public long nativeHandle() {
        return mNativeHandle;
    }

    public void release() {
        // After the first release, mReleased makes isValid false, so a second call returns before
        // the native instance is freed again.
        if (!isValid()) return;

        synchronized (mRunOnRender) {
            mRunOnRender.clear();
        }

        _nativeRelease(mNativeHandle);

        mReleased = true;
    }

    /* queued tasks run at the start of the next render call */
    protected void runOnRender(final Runnable task) {
        synchronized (mRunOnRender) {
            mRunOnRender.addLast(task);
        }
    }

    protected void removeRunable(Runnable task) {
        synchronized (mRunOnRender) {
            mRunOnRender.remove(task);
        }
    }

    public void onProtocolUpdate(String key, String value, String matKey,
                                    String matValue, String connectValue) {
    }

    public abstract int onInit();

    public abstract int onGLContextAttached();

    public abstract void onGLContextDetached();

    public abstract void onDestory();

    /* call when view port changed */
    public abstract void onViewPortChanged(int width, int height);

    public abstract int onRender(int textureId, long timeStamp);

    /**
     * Because this method is final, every render drains the queued tasks before the subclass
     * draws.
     */
    protected final int render(int textureId, long timeStamp) {
        runPendingOnRenderTasks();
        return onRender(textureId, timeStamp);
    }

    private native long _nativeCreateInstance();

    private native void _nativeRelease(long handle);
}
