/*
 * Runs its task's onTimeEnd on the given looper for every message received, swallowing any
 * exception thrown.
 */
package com.uc.framework.fileupdown.download.session

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class TaskHandler(private val task: FileDownloadTask, looper: Looper) : Handler(looper) {

  override fun handleMessage(msg: Message) {
    try {
      task.onTimeEnd()
    } catch (e: Exception) {
      e.message
    }
  }
}
