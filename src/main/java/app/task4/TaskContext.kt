package app.task4

import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploadListener

class TaskContext(
  val createTime: Long = System.currentTimeMillis()
) {
  /**
   * Null at creation, set only once an upload session is attached.
   */
  var uploadSession: SearchFileUploadListener? = null
}
