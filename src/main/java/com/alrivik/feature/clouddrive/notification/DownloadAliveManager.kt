package com.alrivik.feature.clouddrive.notification

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import app.context2.AppContextHolder
import appenv.AppEnvironment
import cms.PelreTo
import com.alrivik.feature.clouddrive.backup.model.Task
import com.uc.quark.filedownloader.AnchorDelayRunnable
import com.uc.sdk.ulog.ULog

/**
 * Tracks whether a cloud download was running when the app went to the background. It releases the
 * download keep-alive when the app returns to the foreground or when dispose is called. Both
 * actions depend on a remote switch (on by default) and on whether the separate ":filedownloader"
 * process is alive.
 */
object DownloadAliveManager : AppEnvironment.AppStateListener {
    private const val TAG = "CDDownloadAliveManager"
    private var downloadRunning = false

    fun dispose() {
        ULog.i(TAG, "dispose. ")
        if (isDownloadProcessRunning()) {
            AnchorDelayRunnable.getInstance().releaseKeepAlive(true)
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onForegroundStateChanged(isForeground: Boolean) {
        // When the switch is off, no foreground change has any effect, including the release on
        // return.
        if (!PelreTo.getBoolean("cloud_driver_dwn_keep_alive_enable", true)) {
            ULog.e(TAG, "handleForegroundStateChanged, keep alive not support")
        } else {
            if (isForeground) {
                // Set only by an earlier background transition that saw a running download, so a
                // plain foreground return releases nothing.
                if (downloadRunning) {
                    AnchorDelayRunnable.getInstance().releaseKeepAlive(true)
                }
            } else {
                val notification = DownloadTaskRegistry.buildNotification()
                if (notification != null) {
                    // Both must hold: the notification reports the Running state code and the
                    // downloader process is alive. A running state without the process leaves the
                    // flag unchanged.
                    if (notification.stateCode == Task.State.Running.code() && isDownloadProcessRunning()) {
                        downloadRunning = true
                    }
                    // The log repeats the process scan, so the value printed can differ from the
                    // one tested just above.
                    ULog.i(
                        TAG, "handleForegroundStateChanged, download state: "
                        + notification.stateCode + ", isDownloadProcessRunning: "
                        + isDownloadProcessRunning()
                        + ",isForeground= " + isForeground
                    )
                }
            }
        }
    }

    override fun onTopActivityChanged(activity: Activity?) {
    }

    private fun isDownloadProcessRunning(): Boolean {
        var result = false
        // For a package "pkg", the name looked for is "pkg:filedownloader".
        val processName = AppContextHolder.getAppContext().packageName + ":filedownloader"
        if (TextUtils.isEmpty(processName)) {
            return false
        }

        val am = AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list, or one with no exact name match, gives false.
        val pids = am.runningAppProcesses
        if (pids != null) {
            for (info in pids) {
                if (processName == info.processName) {
                    result = true
                    break
                }
            }
        }
        return result
    }
}
