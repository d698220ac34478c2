/*
 * Tracks one file's part uploads: hands out part indices from its split list in order, and counts
 * finished parts against the file offset to give a percentage and a completion check.
 */
package app.task4

import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import kotlin.math.min

class FileProgress(private val fileInfo: UploadInfo) {
    private var index = 0
    private var progress = 0L

    fun nextIndex(): Int {
        return if (index >= fileInfo.getSplitList().size) {
            -1
        } else {
            val result = index
            index++
            result
        }
    }

    fun getPercent(): Int {
        // Item state 8 is reported as fully done
        return if (fileInfo.getFileItem().uploadStatus == 8) {
            100
        } else {
            // Capped at 99 until the item state says done: with an offset of 4, 3 finished parts
            // give 75 and 4 give 99.
            min(99, (progress * 100 / fileInfo.getFileOffset()).toInt())
        }
    }

    fun advance(): Long {
        if (progress < fileInfo.getFileOffset()) progress += 1
        return progress
    }

    fun isComplete(): Boolean {
        return progress == fileInfo.getFileOffset().toLong()
    }
}
