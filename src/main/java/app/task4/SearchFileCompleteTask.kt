/*
 * Completes the upload of a single file in a batch as step 4. The task is ready from construction,
 * and its request sends only this file's resource to completePart, leaving the response handling
 * to the base task's performWork.
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi

class SearchFileCompleteTask(
  context: TaskContext,
  val batchId: String,
  val uploadInfo: UploadInfo,
  val fileRes: SearchFileResource,
  maxConcurrency: Int
): SearchFileTask(
  context,
  step = 4,
  taskName = "completePart",
  maxConcurrency = maxConcurrency
) {
  init {
    markReady()
  }

  override val fileList: List<UploadInfo> get() {
    return listOf(uploadInfo)
  }

  override fun toString(): String {
    return "SearchFileCompleteTask(batchId='$batchId',file='${uploadInfo.getName()}')"
  }

  /**
   * The resource list always holds exactly one element, matching the single-file fileList.
   */
  override fun request(): SearchFileResp {
    return SearchFileUploadApi.completePart(batchId, listOf(fileRes))
  }
}
