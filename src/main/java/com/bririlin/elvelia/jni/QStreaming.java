/*
 * Lazily creates one ElveLiaJNI bound to the EGL context that is current on the GL executor's
 * thread, then forwards render, pause and resume, and per-detector calls to it. doInit returns a
 * cached future. If initOpenCLEnv has already supplied the executor and GL version, initInner runs
 * on the executor at once; otherwise the completer is held until initOpenCLEnv runs it. destroy
 * completes any held future with false, then destroys the native handler on the executor. While no
 * handler exists, forwarding methods return 0, false or the input texture.
 */
package com.bririlin.elvelia.jni;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@Keep
public class QStreaming {

    private Executor mExecutor;

    private ElveLiaJNI mNativeHandler;

    private boolean mHasInitGLEnv;

    private int mGLVersion;

    private final List<Object> mInitDetectors = new ArrayList<>();

    private ListenableFuture<Boolean> mDoInitFuture;

    private CallbackToFutureAdapter.Completer<Boolean> mInitCompleter;

    private final Object mRenderTaskLock = new Object();

    private long mGLThreadId = -1;

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void destroy() {
        // 以 false 完成等待中的 init Future
        if(mInitCompleter != null) {
            mInitCompleter.set(false);
            mInitCompleter = null;
        }

        // Teardown is posted so that ElveLiaJNI.destroy runs on the executor thread that created
        // the handler. This requires initOpenCLEnv to have set mExecutor first.
        mExecutor.execute(this::destroyInGLThread);
    }

    /**
     * Synchronized like initInner and render, so neither of them sees the handler cleared partway
     * through.
     */
    public synchronized void destroyInGLThread() {
        if (mNativeHandler != null) {
            mNativeHandler.destroy();
            mNativeHandler = null;
        }
        mInitDetectors.clear();
    }

    public ListenableFuture<Boolean> doInit() {
        // Only the first call creates the future, and every later call gets that same instance.
        if (mDoInitFuture != null) {
            return mDoInitFuture;
        } else {
            return mDoInitFuture = CallbackToFutureAdapter.getFuture((completer) -> {
                // Before initOpenCLEnv there is no executor or GL version, so the completer is
                // kept for initOpenCLEnv to finish later.
                if (mHasInitGLEnv) {
                    mExecutor.execute(() -> completer.set(initInner()));
                } else {
                    mInitCompleter = completer;
                }
                // This string is only a debug label attached to the future.
                return "init detector";
            });
        }
    }

    /**
     * 返回true，说明可以继续使用 mNativeHandler/elvelia
     *
     * @return mNativeHandler 是否可用
     */
    private synchronized boolean initInner() {
        // Reads the EGL context current on this thread, so this must run on the GL executor. The
        // thread id is recorded even when a handler already exists.
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        mGLThreadId = Thread.currentThread().getId();

        if (mNativeHandler != null) {
            return true;
        }

        ElveLiaJNI newOne = new ElveLiaJNI();
        // init returns 0 on failure; mNativeHandler then stays null and the future completes with
        // false.
        if (newOne.init(eglContext, mExecutor, mGLVersion) == 0) {
            return false;
        }

        mNativeHandler = newOne;
        return true;
    }

    public void initOpenCLEnv(int glVersion, Executor executor) {
        mGLVersion = glVersion;
        mExecutor = executor;
        // The fields are set before the held completer is taken, so initInner sees the executor
        // and GL version. The completer is cleared before posting, so a later destroy cannot
        // complete it a second time.
        mHasInitGLEnv = true;
        if (mInitCompleter != null) {
            CallbackToFutureAdapter.Completer<Boolean> completer = mInitCompleter;
            mInitCompleter = null;
            mExecutor.execute(() -> completer.set(initInner()));
        }
    }

    public boolean isGLThread() {
        // This stays false for every thread until initInner has run on the GL executor.
        return Thread.currentThread().getId() == mGLThreadId;
    }

    public ElveLiaJNI getHandler() {
        return mNativeHandler;
    }

    public void postGLThread(Runnable runnable) {
        // Posting under mRenderTaskLock makes concurrent posters enqueue one at a time.
        synchronized (mRenderTaskLock) {
            mExecutor.execute(runnable);
        }
    }

    public int addRender(int detector, String type) {
        // Each forwarding method reads mNativeHandler once into a local, so a concurrent
        // destroyInGLThread nulling the field cannot cause a null dereference between the check
        // and the call.
        ElveLiaJNI streamJNI = mNativeHandler;
        if (streamJNI != null) {
            return streamJNI.addRender(detector, type);
        }
        return 0;
    }

    public int removeRender(int detector) {
        ElveLiaJNI streamJNI = mNativeHandler;
        if (streamJNI != null) {
            return streamJNI.removeRender(detector);
        }
        return 0;
    }

    public int pauseRender(int detector) {
        ElveLiaJNI streamJNI = mNativeHandler;
        if (streamJNI != null) {
            return streamJNI.pauseRender(detector);
        }
        return 0;
    }

    public int resumeRender(int detector) {
        ElveLiaJNI streamJNI = mNativeHandler;
        if (streamJNI != null) {
            return streamJNI.resumeRender(detector);
        }
        return 0;
    }

    public int updateRenderData(int detector, QSMetaData metaData) {
        ElveLiaJNI streamJNI = mNativeHandler;
        if(streamJNI != null){
            return streamJNI.updateRenderData(detector, metaData);
        }
        return 0;
    }

    /**
     * 暂停qstream
     *
     * @return 是否成功
     */
    public boolean pause() {
        ElveLiaJNI streamJNI = mNativeHandler;
        // Only a native result of 1 counts as success; any other code, or no handler, gives false.
        if (streamJNI == null || streamJNI.pause()!=1) {
            return false;
        }
        return true;
    }

    /**
     * 重启qstream
     *
     * @return 是否成功
     */
    public boolean resume() {
        ElveLiaJNI streamJNI = mNativeHandler;
        if (streamJNI == null || streamJNI.resume()!=1) {
            return false;
        }
        return true;
    }

    /**
     * 渲染纹理，失败时返回传入的纹理
     */
    @NonNull
    public synchronized TextureInfo render(@NonNull TextureInfo textureInfo) {
        if (mNativeHandler == null || mNativeHandler.getNative() == 0) {
            // 如果 Native == 0 则直接返回即可
            return textureInfo;
        }

        // A null result from ElveLiaJNI.render, such as for a negative texture id, falls back to
        // returning the input texture.
        TextureInfo render = mNativeHandler.render(textureInfo);
        if (render != null) {
            // Copies rotation and extHolder from the input onto the returned texture, so callers
            // see the same values as on the input.
            render.deviceRotation = textureInfo.deviceRotation;
            render.extHolder = textureInfo.extHolder;
            return render;
        }

        return textureInfo;
    }
}
