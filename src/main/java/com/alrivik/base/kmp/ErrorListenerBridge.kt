package com.alrivik.base.kmp

import com.ucweb.common.util.thread.ThreadManager
import app.callback3.ThrowableCallback

/**
 * KMP 未处理异常的监听器，将异常透传到 CrashSDK。
 */
class ErrorListenerBridge : ThrowableCallback {

    /**
     * 接收 KMP 未处理异常，上报到 CrashSDK。
     */
    override fun onThrowable(t: Throwable) {
        // Reporting is posted to the thread with id 0 rather than running on the thread that
        // threw.
        ThreadManager.post(0, CoroutineErrorReporter(t))
    }

}
