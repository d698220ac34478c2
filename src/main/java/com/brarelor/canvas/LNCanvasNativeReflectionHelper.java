/*
 * Routes calls from native code to a single LNCanvasNativeCallback held in a static field.
 * setCallback must run before native events are expected, because each static forwarder drops its
 * event while no callback is set, and releaseCallback returns to that dropping state. The Keep
 * annotations stop code shrinking from removing or renaming members that native code looks up by
 * name.
 */
package com.brarelor.canvas;

import androidx.annotation.Keep;

/**
 * Kotlin 回调反射助手类
 * 用于 Native 层通过 JNI 反射调用 Kotlin 回调方法
 */
@Keep
public class LNCanvasNativeReflectionHelper {
    
    /**
     * Process-wide and shared by every forwarder; a later setCallback replaces the previous
     * callback.
     */
    private static LNCanvasNativeCallback callback;
    
    /**
     * 设置回调
     */
    public static void setCallback(LNCanvasNativeCallback callback) {
        LNCanvasNativeReflectionHelper.callback = callback;
    }
    
    /**
     * 释放回调
     */
    public static void releaseCallback() {
        LNCanvasNativeReflectionHelper.callback = null;
    }
    
    // ======== 静态方法供 Native 反射调用 ========
    
    /**
     * 静态方法 - 供 Native 层通过反射调用
     */
    @Keep
    public static void kotlinOnUserActionStatic(String actionDescription) {
        // Reading the field once into a local means a releaseCallback between the null check and
        // the call cannot cause a NullPointerException.
        LNCanvasNativeCallback callback = LNCanvasNativeReflectionHelper.callback;
        if (callback != null) {
            callback.kotlinOnUserAction(actionDescription);
        }
    }
    
    /**
     * 静态方法 - 供 Native 层通过反射调用
     */
    @Keep
    public static void kotlinOnLayerSelectedStatic(String layerName, int layerIndex) {
        LNCanvasNativeCallback callback = LNCanvasNativeReflectionHelper.callback;
        if (callback != null) {
            callback.kotlinOnLayerSelected(layerName, layerIndex);
        }
    }
    
    /**
     * 静态方法 - 供 Native 层通过反射调用
     */
    @Keep
    public static void kotlinOnImageProcessSizeChangeStatic(int width, int height) {
        LNCanvasNativeCallback callback = LNCanvasNativeReflectionHelper.callback;
        if (callback != null) {
            callback.kotlinOnImageProcessSizeChange(width, height);
        }
    }
    
    /**
     * 静态方法 - 供 Native 层通过反射调用
     */
    @Keep
    public static void kotlinOnMaskBrushUpdatedStatic(boolean hasContent) {
        LNCanvasNativeCallback callback = LNCanvasNativeReflectionHelper.callback;
        if (callback != null) {
            callback.kotlinOnMaskBrushUpdated(hasContent);
        }
    }
    
    /**
     * 静态方法 - 供 Native 层通过反射调用
     */
    @Keep
    public static void kotlinOnHumanMaskStateStatic(int hasHuman) {
        LNCanvasNativeCallback callback = LNCanvasNativeReflectionHelper.callback;
        if (callback != null) {
            callback.kotlinOnHumanMaskState(hasHuman);
        }
    }
}
