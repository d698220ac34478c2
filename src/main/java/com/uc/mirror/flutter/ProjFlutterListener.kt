/*
 * Forwards ProjManager projection callbacks to ProjFlutterPlugin, turning each of request start,
 * request result, position, player state and exit into a plugin notification, while
 * onStatusChanged and onProjSuccess do nothing. The plugin's isInterrupted flag is state shared by
 * onPlayerState and onProjPosition: both paths that send PLAYING set it to true. While it stays
 * true, position updates send no further PLAYING.
 */
package com.uc.mirror.flutter

import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.CastLogger
import com.uc.mirror.ProjManager
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.ProjectionResult

internal class ProjFlutterListener(private val plugin: ProjFlutterPlugin) : ProjManager.StatusListener {
  override fun onStatusChanged(oldState: ProjManager.ProjStatus?, newState: ProjManager.ProjStatus?) {
  }

  override fun onProjReqStart(service: AbstractProjectionService) {
    val type = service.enhanceType
    val enhanceStatus = service.enhanceStatus
    CastLogger.debug("ProjFlutterPlugin", "onProjectionRequestStart enhanceType:$type enhanceStatus:$enhanceStatus")
    // 通知 Flutter 端投屏请求开始
    plugin.notifyCastRequestStart(type, enhanceStatus)
  }

  override fun onProjReqResult(service: AbstractProjectionService, result: ProjectionResult) {
    // 通知 Flutter 端投屏请求结果
    // OK 表示请求成功，其他表示失败
    plugin.notifyCastRequestResult(result == ProjectionResult.OK)
  }

  override fun onProjPosition(service: AbstractProjectionService, position: Int, duration: Int) {
    // 通知 Flutter 端投屏位置更新
    plugin.notifyPositionUpdate(position, duration)
    // A position of zero is not taken as playback having begun, so only a positive position can
    // trigger the catch-up PLAYING notification.
    if (position > 0) {
      // 位置已更新但尚未通知过播放中状态时，补发播放中状态
      if (!plugin.isInterrupted) {
        CastLogger.debug("ProjFlutterPlugin", "position updated to $position, but playing never notified, notify now")
        plugin.notifyPlayerStateChange(ProjectionPlayerState.PLAYING)
        plugin.isInterrupted = true
      }
    }
  }

  override fun onPlayerState(service: AbstractProjectionService, state: ProjectionPlayerState) {
    // Setting the flag here stops the next positive position update in onProjPosition from sending
    // PLAYING a second time.
    if (state == ProjectionPlayerState.PLAYING) {
      plugin.isInterrupted = true
    }
    // 通知 Flutter 端播放状态变化
    plugin.notifyPlayerStateChange(state)
  }

  override fun onProjSuccess(service: AbstractProjectionService) {
  }

  override fun onProjExit(service: AbstractProjectionService, reason: ProjectionExitReason) {
    CastLogger.debug("ProjFlutterPlugin", "onProjectionExit reason:$reason")
    // 通知 Flutter 端投屏退出原因
    plugin.notifyCastComplete(reason)
  }

  override fun onEnhanceChanged(enabled: Boolean) {
    // When castListener is null the change is dropped; otherwise enabled is passed on unchanged as
    // the loading flag.
    plugin.castListener?.setLoading(enabled)
  }
}
