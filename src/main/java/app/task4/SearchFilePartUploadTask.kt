/*
 * Uploads one slice of a file as step 3. It overrides performWork, so it sends raw bytes directly
 * rather than going through request and the base response checks. A failed upload finishes with
 * code -1, and a successful one ends in pause().
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi
import java.io.RandomAccessFile

class SearchFilePartUploadTask(
  context: TaskContext,
  val batchId: String,
  val uploadInfo: UploadInfo,
  val fileRes: SearchFileResource,
  private val part: Int,
  maxConcurrency: Int
): SearchFileTask(
  context,
  step = 3,
  taskName = "uploadPart",
  maxConcurrency = maxConcurrency
) {
  init {
    markReady()
  }

  override val fileList: List<UploadInfo> get() {
    return listOf(uploadInfo)
  }

  override fun performWork() {
    // Read this part's bytes from the file and upload them
    RandomAccessFile(uploadInfo.getFilePath(), "r").use { rf ->
      val els = uploadInfo.getSplitList()[part].getSize()
      // The start is part times the split offset, while the length comes from that split's own
      // size. For example, with an offset of 1000, part 2 starts at byte 2000.
      rf.seek((part * uploadInfo.getSplitOffset()).toLong())
      val byteArray = ByteArray(els.toInt())
      rf.read(byteArray)
      if (!SearchFileUploadApi.uploadPart(byteArray, uploadInfo, fileRes, part)) {
        finish("-1", "uploadPart failed")
      } else {
        pause()
      }
    }
  }

  override fun toString(): String {
    return "SearchFilePartUploadTask(part=$part,file=${uploadInfo.getName()})"
  }
}
