/*
 * Wraps an ElveLiaJNI so that creation, detector switching and destruction run as tasks on the
 * executor. That executor must be set before doInit and is treated as the GL thread. doInit runs
 * on it, records its thread id for isGLThread, and creates the stream from the EGL context current
 * there, reporting success through a ListenableFuture. render passes each frame's texture through
 * native rendering and returns the input frame when there is no stream or no output. initInner,
 * destroyInGLThread and render are synchronized on this object, so a frame never renders while the
 * handler is being created or torn down.
 */
package com.bririlin.quaramera.jni;

import com.bririlin.elvelia.jni.TextureInfo;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quaramera.render.IQuarameraStateCallback;

import java.util.concurrent.Executor;

import app.toggle.SwitchState;

import render.PooledMessage;

/**
 * Drives ElveLiaJNI on the executor, which is treated as the GL thread.
 */
public class QStreaming {

    private boolean ENABLE_LOG = false;

    private ElveLiaJNI mNativeHandler;
    private ElveLiaDetector mPendingDetector;
    private ElveLiaDetector mCurrentDetector;


    private Executor mExecutor;

    /**
     * Guards only the posting of destroy and postGLThread tasks to the executor, not the running
     * of those tasks.
     */
    private final Object mRenderTaskLock = new Object();

    /**
     * GL Thread id.
     * <p>
     * 用于判断是否是 GL Thread
     */
    private long mGLThreadId = -1;

    /**
     * 进行初始化
     */
    private synchronized boolean initInner() {
        SwitchState.isEnabled();

        // The context is the one current on the calling thread; when reached through doInit, that
        // is the executor thread.
        EGLContext context = EGL14.eglGetCurrentContext();
        // A second doInit after a success returns true without creating another native stream.
        if (mNativeHandler != null) {
            return true;
        }
        ElveLiaJNI jni = new ElveLiaJNI();
        // init returns 0 for a null context or a failed native creation. mNativeHandler then stays
        // null, so a later doInit can try again.
        if (jni.init(context, mExecutor) == 0) {
            return false;
        }
        mNativeHandler = jni;
        return true;
    }

    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }


    public void setStateCallback(IQuarameraStateCallback callback, Handler handler) {
    }


    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    /**
     * Returns false until doInit's task has started, because mGLThreadId starts at -1.
     */
    public boolean isGLThread() {
        return Thread.currentThread().getId() == mGLThreadId;
    }

    /**
     * 在 GL 线程进行销毁
     */
    public void destroy() {
        synchronized (mRenderTaskLock) {
            // Teardown is queued, so frames and switches queued before it still see the handler.
            mExecutor.execute(this::destroyInGLThread);
        }
    }

    /**
     * 在 GL 线程进行 destroy 的同步方法
     */
    public synchronized void destroyInGLThread() {
        if (mNativeHandler != null) {
            mNativeHandler.destroy();
            mNativeHandler = null;
        }
    }

    public ListenableFuture<Boolean> doInit() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            mExecutor.execute(() -> {
                // The id is recorded before initInner, so isGLThread is true on this thread even
                // if init fails.
                mGLThreadId = Thread.currentThread().getId();
                boolean result = initInner();
                completer.set(result);
            });
            // This string is only a debug label for the future.
            return "init detector";
        });
    }

    public ListenableFuture<Integer> switchDetector(ElveLiaDetector detector) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            mExecutor.execute(() -> {
                // Fails the future if doInit has not succeeded, because the handler would
                // still be null.
                ElveLiaJNI handler = mNativeHandler;
                if (handler == null) {
                    completer.setException(new IllegalStateException("stream not initialised"));
                    return;
                }
                // The result is 0 when the stream or the detector handle is 0; otherwise it is the
                // native switch result.
                int result = handler.switchDetector(detector);
                completer.set(result);
            });
            return "switch detector";
        });
    }

    public void destroyDetector(ElveLiaDetector detector) {
        mExecutor.execute(() -> {
            mNativeHandler.destroyDetector(detector);
        });
    }

    @NonNull
    public synchronized PooledMessage render(@NonNull PooledMessage frame, long timestamp) {
        // Example: before doInit, or after destroyInGLThread, the input frame comes back
        // unchanged.
        if (mNativeHandler == null || mNativeHandler.getNative() == 0) {
            return frame;
        }
        TextureInfo info = new TextureInfo();
        // The frame's param1, param2 and type fields carry the width, height and texture id into
        // and out of rendering.
        info.textureWidth = frame.param1;
        info.textureHeight = frame.param2;
        info.textureId = frame.type;
        info.timestamp = timestamp;
        TextureInfo result = mNativeHandler.render(info);
        if (result == null) {
            return frame;
        }
        // A new pooled message is built for the output and the input is not modified; x, y and
        // extras are copied over.
        frame = PooledMessage.obtain(frame.x, frame.y, frame.extras);
        frame.param1 = result.textureWidth;
        frame.param2 = result.textureHeight;
        frame.type = result.textureId;
        return frame;
    }


    public void postGLThread(Runnable runnable) {
        synchronized (mRenderTaskLock) {
            // Posting under the same lock as destroy orders this task against a concurrent destroy
            // request.
            mExecutor.execute(runnable);
        }
    }
}
