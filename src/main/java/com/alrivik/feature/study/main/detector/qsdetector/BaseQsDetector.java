/*
 * Serves as the shared base for the stream detectors built on ElveLiaJavaDetector. A subclass
 * receives frames, runs its model, and then reports through three outputs: one weakly held
 * ResultCallback via notifyListener, any number of DetectionListeners kept in a
 * DetectorListenerHub via dispatchResult, and one weakly held RenderTarget via filterRender. The
 * setters replace the stored reference, and addCallback/removeCallback manage the hub. Subclasses
 * must supply the module readiness check and the session id refresh.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.elvelia.jni.QSMetaData;
import com.bririlin.elvelia.jni.ElveLiaJavaDetector;
import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.study.main.detector.ResultCallback;
import com.alrivik.feature.study.main.detector.render.RenderTarget;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * BaseQsDetector - 共通的检测器基类
 * <p>
 * 基于QStreamJavaDetector，提供了通用的业务回调、渲染等基础功能
 * 新的检测器 只需要继承该基类，将自己业务相关的代码添加上来即可
 * 1.支持注册单个 Listener 回调
 * 使用WeakReference持有防止内存泄露
 *
 * 2.支持注册多个 DetectionListener 回调
 *
 * 3.支持设置 RenderTarget 时直接渲染，无需额外业务代码
 * </p>
 */
public abstract class BaseQsDetector extends ElveLiaJavaDetector {

    /**
     * Held weakly so the detector does not keep the callback's owner alive; once it is collected,
     * notifyListener skips it silently, so the caller must keep its own strong reference.
     */
    private WeakReference<ResultCallback> listenerRef;
    /**
     * The caller builds the WeakReference itself; null or a collected target makes filterRender
     * return false.
     */
    private WeakReference<RenderTarget> renderRef;
    private final DetectorListenerHub callbackRegistry = new DetectorListenerHub();

    protected BaseQsDetector(@NonNull String detector, @NonNull Executor executor) {
        super(detector, executor);
    }

    /**
     * 添加一个 DetectionListener 监听者
     */
    public void addCallback(@NonNull DetectionListener receiver) {
        callbackRegistry.addListener(receiver);
    }

    /**
     * detect结论回调
     * 注意：该接口调用后会clear回调参数，传递给页面使用时候需要注意调用顺序
     */
    protected void notifyListener(Map<String, Object> result) {
        // The catch covers the listener call as well, so if onResult throws, the map is not
        // cleared.
        try {
            // step1 处理外部监听方
            ResultCallback listener = null;
            if (this.listenerRef != null) {
                listener = this.listenerRef.get();
            }
            if (listener != null) {
                // The listener gets the same map instance that is emptied right after it returns,
                // so it must copy anything it wants to keep.
                listener.onResult(result);
            }
            // step2 释放data，避免内存泄漏
            if (result != null) {
                // This empties the caller's map too, so passing the same map to dispatchResult
                // afterwards would deliver an empty map; dispatch first, then notify.
                result.clear();
            }
        } catch (Exception e) {
            // 忽略任意异常防止流程被中断
        }
    }

    /**
     * 模型结果回调
     * 模型结果分发给已注册的 DetectionListener
     */
    protected void dispatchResult(Map<String, Object> result) {
        try {
            Objects.toString(result);
            // Exceptions from the hub or its listeners are caught here and do not reach the
            // frame-processing code that called this.
            callbackRegistry.onDetected(result);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 移除一个 DetectionListener 监听者
     */
    public void removeCallback(@NonNull DetectionListener receiver) {
        callbackRegistry.removeListener(receiver);
    }

    /**
     * 成员变量是 Weak 请外部代码主动调用remove方法
     */
    public void setListener(@Nullable ResultCallback listener) {
        // Set weak ref for the listener
        if (listener == null) {
            this.listenerRef = null;
        } else {
            // A new listener replaces any earlier one; passing null removes it.
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * 成员变量是 Weak 请外部代码主动remove
     */
    public void setRenderRef(@Nullable WeakReference<RenderTarget> renderReference) {
        this.renderRef = renderReference;
    }

    /**
     * 从QSMetaData提取数据交给渲染目标进行渲染，返回渲染结果
     * renderRef为空时不渲染，返回false
     */
    protected boolean filterRender(@Nullable QSMetaData data) {
        RenderTarget render = null;
        if (this.renderRef != null) {
            render = renderRef.get();
        }
        if (render != null) {
            // Returns whatever the target reports for this metadata, which may be null.
            return render.onDetectResult(data);
        }
        return false;
    }

    public abstract boolean isModuleReady();

    /**
     * Subclasses use this to start a new id that is sent with later frames.
     */
    public abstract void refreshSessionId();
}
