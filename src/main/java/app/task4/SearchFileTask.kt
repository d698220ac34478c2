/*
 * Base class for the batch upload steps. Subclasses supply request(), and performWork turns its
 * response into either a finish call with an error code or onDataReceived. statParams starts with
 * the step number and task name, then gains the response's extra info and message even when the
 * call fails.
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileRespData

abstract class SearchFileTask(
  val context: TaskContext,
  step: Int,
  private val taskName: String,
  maxConcurrency: Int
): UploadTask2<UploadInfo>(maxConcurrency) {
  val statParams = mutableMapOf<String, String>()
  var responseData: SearchFileRespData? = null

  init {
    statParams["step"] = step.toString()
    statParams["task_name"] = taskName
  }

  override fun performWork() {
    val resp = request()
    if (resp == null) {
      finish("-1", "task $taskName failed: no response")
      return
    }
    statParams.putAll(resp.utExtraInfo)
    statParams["error_msg"] = resp.msg
    if (!resp.isSucceed) {
      finish(resp.code, "task $taskName failed: ${resp.msg}")
      return
    }
    val respData = resp.data
    if (respData == null) {
      finish("-10004", "task $taskName failed: result data is null")
      return
    }
    onDataReceived(respData)
  }

  /**
   * Without an override, this null makes performWork finish with code -1.
   */
  open fun request(): SearchFileResp? {
    return null
  }

  open fun onDataReceived(data: SearchFileRespData) {
    // Later steps can read the stored data from responseData after this task pauses.
    responseData = data
    pause()
  }
}
