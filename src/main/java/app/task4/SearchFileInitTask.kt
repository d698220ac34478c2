/*
 * Opens a batch upload as step 2. The task is ready from construction, and its request passes the
 * batch id, business, scene and file list to initPart. onDataReceived first checks that the server
 * returned one resource per input file. A count mismatch finishes the task with code -10003
 * instead of storing the data.
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileRespData
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi

class SearchFileInitTask(
  context: TaskContext,
  var batchId: String,
  private val business: String,
  private val scene: String,
  val uploadInfoList: List<UploadInfo>,
  maxConcurrency: Int = 1
): SearchFileTask(
  context,
  step = 2,
  taskName = "initPart",
  maxConcurrency = maxConcurrency
) {
  init {
    markReady()
  }

  override val fileList: List<UploadInfo> get() {
    return uploadInfoList
  }

  override fun onDataReceived(data: SearchFileRespData) {
    // The !! throws a NullPointerException if the response carries no resource list.
    val fileResList = data.fileResList!!
    if (uploadInfoList.size != fileResList.size) {
      finish("-10003", "initPart result size[${fileResList.size}] not equal to input size[${uploadInfoList.size}]")
      return
    }
    super.onDataReceived(data)
  }

  override fun toString(): String {
    return "SearchFileInitTask(batchId='$batchId')"
  }

  override fun request(): SearchFileResp {
    return SearchFileUploadApi.initPart(batchId, false, business, scene, uploadInfoList)
  }
}
