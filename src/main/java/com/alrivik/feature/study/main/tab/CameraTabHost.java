/*
 * Camera tab contract that combines the ICameraTabLifeCycle callbacks with LifecycleOwner and
 * CameraTabConfig. Its default methods forward the lifecycle callbacks to the tab's own hooks:
 * onTabActive calls onActive, onTabInactive calls onInactive, onTabRelease calls release,
 * resetTabState calls onTabReset, and createEffectTab calls createEffect.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.tab.config.CameraTabConfig;

public interface CameraTabHost extends ICameraTabLifeCycle, LifecycleOwner, CameraTabConfig {
    CameraEffectTab createEffect();

    default CameraEffectTab createEffectTab() {
        return createEffect();
    }

    @Override // com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
    default void onTabActive() {
        onActive();
    }

    ArFrameProcessor getCameraSession();

    /**
     * Returns true when the tab consumed the action, and ViewModelHost.onImagePickEvent opens its
     * own picker only on false.
     */
    boolean handleAction(ActionContract.ActionParams2 actionParams2);

    @Override // com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
    default void onTabInactive() {
        onInactive();
    }

    @Override // com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
    default void onTabRelease() {
        release();
    }

    /**
     * Defaults to reporting no pending work, unless an implementer overrides it.
     */
    default boolean hasPendingTasks() {
        return false;
    }
    default void resetTabState() {
        onTabReset();
    }
}
