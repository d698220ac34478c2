package com.bririlin.elvelia.jni;

import android.opengl.EGLContext;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import app.elvelia.ElveLiaManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

@Keep
public class ElveLiaJNI {

    // 全局配置是否已经初始化
    private static boolean sHasInitConfig = false;
    private long mNative;
    private Executor mExecutor;

    @Keep
    public static void onNativeLog(int priority, String tag, String message) {
        ElveLiaManager.dispatch(priority, tag, message);
    }

    /**
     * 开放出去的 init
     * @param config 全局配置
     */
    public synchronized static void init(HashMap<String, String> config) {
        // A null config leaves sHasInitConfig unset, so a later call with a real config still
        // initializes.
        if (config == null) {
            // 初始化的时候就不应该是空的
            return;
        }
        if (sHasInitConfig) {
            // 不重复初始化
            return;
        }
        // The flag is set before nativeInit runs, so if nativeInit throws, later calls will not
        // retry it.
        sHasInitConfig = true;
        nativeInit(config);
    }

    /**
     * 上报初始化耗时
     * @param libTime 加载库的耗时
     * @param initTime 初始化 native 的耗时
     */
    private void statElveLiaInit(long libTime, long initTime) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("qs_event", "qs_init");
        hashMap.put("load_lib", String.valueOf(libTime)); // 加载 so 的耗时
        hashMap.put("init", String.valueOf(initTime));// nativeInitContext 的耗时
        ElveLiaManager.post(hashMap);
    }

    /**
     * 任务profile时长统计
     * QStream生命期内的统计
     */
    private void statElveLiaLifeProfile() {
        HashMap<String, String> result = getProfile();
        if(result != null){
            result.put("qs_event", "qs_profile");
            ElveLiaManager.post(result);
        }
    }

    /**
     * 基于当前的 OpenGL context 创建 native 实例
     * @param eglContext 当前的 EGLContext
     * @param executor 执行 native 任务的执行器
     * @param glVersion OpenGL 版本
     * @return 成功返回 1，否则返回 0
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized int init(@NonNull EGLContext eglContext, Executor executor, int glVersion) {
        if (eglContext == null) {
            // 没有 EGLContext 时不初始化
            return 0;
        }
        // The library load time covers only loadLibraries. If loading throws, the exception
        // propagates and no stats are posted.
        long loadStartTime = System.currentTimeMillis();
        try {
            ElveLiaManager.loadLibraries();
        } catch (Exception exception) {
            throw exception;
        }
        long libLoadTime = System.currentTimeMillis() - loadStartTime;
        long initStartTime = System.currentTimeMillis();
        long n = nativeInitContext(eglContext.getNativeHandle(), glVersion);
        // On failure mNative and mExecutor keep their old values and no init stats are posted.
        if (n == 0) {
            return 0;
        }
        mNative = n;
        mExecutor = executor;
        // qstream指标数据上报
        statElveLiaInit(libLoadTime, System.currentTimeMillis() - initStartTime);
        return 1;
    }

    /**
     * 需要在cl线程执行
     */
    public synchronized boolean destroy() {
        if (mNative == 0) {
            return false;
        }
        // The profile must be read before nativeDestroy, because getProfile returns null once
        // mNative is 0.
        statElveLiaLifeProfile();

        nativeDestroy(mNative);
        mForkDetectors.clear();
        mAttachDetectors.clear();
        // Zeroing the handle turns every later call into a no-op, including tasks already queued
        // by postNativeTask.
        mNative = 0;
        mExecutor = null;
        return true;
    }

    /**
     * @see this#mNative
     * @return native 句柄
     */
    public long getNative() {
        return mNative;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    /**
     * 基于 EGLContext 的 native 句柄创建 native 实例
     * @param eglContext EGLContext 的 native 句柄
     * @param glVersion OpenGL 版本
     * @return native 句柄，失败时为 0
     */
    @WorkerThread
    private native long nativeInitContext(long eglContext, int glVersion);

    /**
     * update data to elvelia
     * @param nativeHandle native 句柄
     * @param taskId render id
     * @param data  data
     * @return resultCode
     */
    private native int nativeUpdateRenderData(long nativeHandle, int taskId, QSMetaData data);

    /**
     * 销毁 native 实例
     * @param nativeHandle native 句柄
     */
    @WorkerThread
    private native int nativeDestroy(long nativeHandle);

    private native HashMap<String, String> nativeGetProfile(long nativeHandle);

    /**
     * 暂停qstream
     * @param nativeHandle native 句柄
     * @return resultCode
     */
    private native int nativePause(long nativeHandle);

    @WorkerThread
    private native TextureInfo nativeRenderTexture(long mative, TextureInfo w);

    private native int nativeAddRender(long handler, int id, String config);

    private native int nativeRemoveRender(long handler, int id);

    private native int nativePauseRender(long handler, int id);

    private native int nativeResumeRender(long handler, int id);

    /**
     * 重启qstream
     * @param nativeHandle native 句柄
     * @return resultCode
     */
    private native int nativeResume(long nativeHandle);

    // 全局配置
    private static native void nativeInit(HashMap<String, String> config);

    @Keep
    private native void nativeDoTask(long nativeHandle, long function_id);

    /**
     * 把 native 任务投递到执行器，在执行器线程上调用 nativeDoTask
     * @param function_id 任务 id
     * @return 未初始化时返回 false
     */
    @Keep
    public boolean postNativeTask(long function_id) {
        Executor executor = mExecutor;
        if (mNative == 0 || executor == null) {
            return false;
        }
        executor.execute(() -> {
            // mNative is read again when the task runs, so a task queued before destroy skips
            // nativeDoTask.
            long nativeHandle = mNative;
            if (nativeHandle == 0) {
                return;
            }
            nativeDoTask(nativeHandle, function_id);
        });
        return true;
    }

    // region detectors
    private final LinkedHashSet<Object> mAttachDetectors = new LinkedHashSet<>();

    private final LinkedHashSet<Object> mForkDetectors = new LinkedHashSet<>();

    private final Set<String> mForkDetectorName = new HashSet<>();

    // endregion detector

    // region Texture

    /**
     * 渲染一帧纹理
     */
    public TextureInfo render(TextureInfo textureInfo) {
        // A negative texture id is rejected before any native call.
        if (textureInfo == null || textureInfo.textureId < 0) {
            return null;
        }
        if (mNative == 0) {
            return null;
        }

        // The result may be null. QStreaming.render then falls back to the input texture.
        return nativeRenderTexture(mNative, textureInfo);
    }


    /**
     * 暂停qstream
     * @return resultCode
     */
    public int pause() {
        if (mNative == 0) {
            return 0;
        }
        return nativePause(mNative);
    }

    public int pauseRender(int detector) {
        if (mNative == 0) {
            return 0;
        }
        return nativePauseRender(mNative, detector);
    }

    public int resumeRender(int detector) {
        if (mNative == 0) {
            return 0;
        }

        return nativeResumeRender(mNative, detector);
    }

    /**
     * 重启qstream
     * @return resultCode
     */
    public int resume() {
        if (mNative == 0) {
            return 0;
        }

        return nativeResume(mNative);
    }

    public HashMap<String, String> getProfile() {
        if (mNative == 0) {
            return null;
        }

        return nativeGetProfile(mNative);
    }

    public int addRender(int render, String type) {
        if (mNative == 0) {
            return 0;
        }

        return nativeAddRender(mNative, render, type);
    }

    public int removeRender(int render) {
        if (mNative == 0) {
            return 0;
        }

        return nativeRemoveRender(mNative, render);
    }

    public int updateRenderData(int render, QSMetaData data) {
        if (mNative == 0) {
            return 0;
        }

        return nativeUpdateRenderData(mNative, render, data);
    }

}
