/*
 * Re-checks the floating-window permission for a pending shell mode, switches to that mode only
 * when granted, reports the outcome as "audio" or "littlewin", then clears the pending mode; with
 * no pending mode it does nothing.
 */
package com.alrivik.feature.video

import com.alrivik.feature.video.constant.VideoConstant.ShellMode
import com.alrivik.feature.video.stat.VideoStatReporter
import device.compat.PermissionUtils

/**
 * 小窗或者界面悬浮窗权限恢复任务
 */
class ShellModeRestoreTask(private val presenter: BaseVideoViewPresenter) : Runnable {

    override fun run() {
        val granted = PermissionUtils.hasFloatWindowPermission(presenter.context)
        presenter.shellMode?.let {
            if (granted) {
                presenter.onShellModeChanged(it)
            }
            VideoStatReporter.reportPermissionResult(
                if (presenter.shellMode == ShellMode.Audio) "audio" else "littlewin",
                granted, presenter.player.playerData
            )
            presenter.shellMode = null
        }
    }
}
