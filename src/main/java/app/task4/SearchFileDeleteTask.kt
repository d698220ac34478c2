/*
 * Cancels a batch's files on the server as step 5. The task starts ready only when every file
 * already has a resource. Otherwise, fillFileResources supplies the resources later from a map
 * keyed by UploadInfo. While the task is still waiting, onFileDeleted drops files from it, and the
 * task is cancelled once none remain. The request sends the collected resources to cancelUpload.
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.SearchFileLogger
import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi

class SearchFileDeleteTask(
  context: TaskContext,
  var batchId: String,
  val uploadInfoList: MutableList<UploadInfo>,
  private val fileResList: MutableList<SearchFileResource>,
  private val business: String = "",
  private val scene: String = "",
  maxConcurrency: Int = 3
): SearchFileTask(
  context,
  step = 5,
  taskName = "delete",
  maxConcurrency = maxConcurrency
) {
  init {
    // Ready only once every file has its resource
    if (uploadInfoList.size == fileResList.size) {
      markReady()
    }
  }

  override val fileList: List<UploadInfo> get() {
    return uploadInfoList
  }

  override fun markReady() {
    super.markReady()
    SearchFileLogger.log("SearchFileTask", "onReady: $this")
  }

  override fun toString(): String {
    val nameList = uploadInfoList.map { it.getName() }
    return "SearchFileDeleteTask(batchId=$batchId,uploadInfoList=${nameList})"
  }

  fun fillFileResources(fileResMap: Map<UploadInfo, SearchFileResource>) {
    if (!isWaiting()) {
      return
    }
    // The list is rebuilt on each call. If any file is missing from the map, the method returns
    // early with a partial list and stays waiting. For example, with three files whose second is
    // absent, the list holds one resource and markReady is not called.
    fileResList.clear()
    for (uploadInfo in uploadInfoList) {
      fileResList.add(fileResMap[uploadInfo] ?: return)
    }
    if (uploadInfoList.size == fileResList.size) {
      markReady()
    }
  }

  override fun onFileDeleted(fileInfo: UploadInfo) {
    if (!isWaiting()) {
      return
    }
    // Files are matched by equal file items rather than by UploadInfo instance.
    val it = uploadInfoList.find { it.getFileItem() == fileInfo.getFileItem() }
    it?.let {
      uploadInfoList.remove(it)
    }
    if (uploadInfoList.isEmpty()) {
      cancel()
    }
  }

  override fun request(): SearchFileResp {
    return SearchFileUploadApi.cancelUpload(batchId, fileResList, false, business, scene)
  }
}
