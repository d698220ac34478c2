/*
 * Wraps a Disposable so that disposing it fires the listener's onStart at most once; markDisposed
 * suppresses that callback without disposing anything.
 */
package com.alrivik.chat.upload.serivce

import io.reactivex.disposables.Disposable

/**
 * 可释放资源的包装器，管理Disposable并提供释放监听
 *
 * @property mDisposable 原始Disposable对象
 * @property mOnDisposeListener 释放事件监听器
 */
class DisposableWrapper(
    private val mDisposable: Disposable,
    private val mOnDisposeListener: UploadStartListener
) {
    // 释放状态标识
    private var disposed = false

    /**
     * 释放资源
     * 尚未标记为已释放时触发onStart回调
     */
    fun dispose() {
        // If the inner Disposable is already disposed, neither the dispose call nor the callback
        // happens.
        if (!mDisposable.isDisposed) {
            mDisposable.dispose()
            if (!disposed) {
                disposed = true
                mOnDisposeListener.onStart()
            }
        }
    }

    /**
     * 检查是否已释放
     */
    fun isDisposed(): Boolean {
        // Reports the wrapper's own flag, which can differ from the inner Disposable's state.
        return disposed
    }

    /**
     * 标记为已释放
     */
    fun markDisposed() {
        disposed = true
    }
}
