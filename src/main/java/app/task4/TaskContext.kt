package app.task4

import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploadListener

class TaskContext(
  val createTime: Long = System.currentTimeMillis()
) {
  /**
   * Null at creation, set only once an upload session is attached.
   */
  var uploadSession: SearchFileUploadListener? = null

  /** The same session under the name the dispatchers use. */
  val listener: SearchFileUploadListener?
    get() = uploadSession

  /** The creation time under the name the dispatchers use. */
  val startTime: Long
    get() = createTime
}
