/*
 * Builds a custom crash log tagged "kmpcoroutineerr" holding the throwable's stack trace, flags it
 * for immediate upload, and passes it to the crash API; when no API instance exists the log is
 * dropped.
 */
package com.alrivik.base.kmp

import android.util.Log
import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.CustomLogInfo
import com.alrivik.business.crashsdk.CrashSDKWrapper
import window.switchlog.CrashLogBuilder

class CoroutineErrorReporter(val error: Throwable) : Runnable {

    override fun run() {
        val builder = CrashLogBuilder("kmpcoroutineerr")
        builder.setContent(Log.getStackTraceString(error))
        builder.setUploadNow(true)
        val customLogInfo: CustomLogInfo = builder.build()
        val crashApi: CrashApi? = CrashSDKWrapper.getCrashApiNullable()
        crashApi?.generateCustomLog(customLogInfo)
    }

}
