/*
 * Platform-neutral view states; PAUSED and STOPPED have no Android Lifecycle.State equivalent.
 */
package com.bririlin.kmp.base.lifecycle

/**
 * 跨平台生命周期状态枚举，对齐 Android Lifecycle.State。
 */
enum class ViewLifecycleState {
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
}
