/*
 * Starts one background upload per picked image and reports overall progress to a listener.
 * setPickedImages rebuilds the task list and posts an UploadActionRunnable for each task. Each
 * task's UploadItemListener calls updateItem, which records the new state and then counts states
 * across all items to decide which callback to fire.
 */
package mellazo.upload

import com.talvovex.wellevex.tab.common.upload.UploadActionRunnable
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.ucweb.common.util.thread.ThreadManager

class ImageUploadManager {

    companion object {

        /**
         * State codes are 1 for in progress, 2 for error and 3 for complete. For example, with
         * items in states 3, 2 and 3, none are pending and one has failed, so onSomeFinished
         * fires.
         */
        @JvmStatic
        fun updateItem(
            manager: ImageUploadManager,
            item: MellaZoTask,
            state: Int,
            pageIndex: Int,
        ) {
            item.state = state

            // A negative pageIndex leaves the stored value unchanged; the error and complete
            // callbacks pass -1.
            if (pageIndex >= 0) {
                item.pageIndex = pageIndex
            }

            var finishCount = 0
            var pendingCount = 0
            var errorCount = 0

            for (current in manager.items) {
                if (current.state == 1) {
                    pendingCount++
                } else if (current.state == 2) {
                    errorCount++
                } else if (current.state == 3) {
                    finishCount++
                }
            }

            // onAllFinished fires only when every item is in state 3; with an empty list both
            // counts are 0, so it also fires.
            if (finishCount == manager.items.size) {
                manager.listener?.onAllFinished()
            } else if (errorCount > 0 && pendingCount == 0) {
                manager.listener?.onSomeFinished()
            }
        }
    }

    val items: MutableList<MellaZoTask> = ArrayList()

    private val itemCallbacks = ArrayList<MellaZoTaskListener>()

    var listener: UploadCallback? = null

    fun setPickedImages(pickImageList: List<ImagePickerItem>) {
        // Clears earlier tasks first, so updateItem counts only this batch.
        itemCallbacks.clear()
        items.clear()

        for (picked in pickImageList) {
            val mellaZoTask = MellaZoTask(picked.path)
            mellaZoTask.retryCount = picked.retryCount
            mellaZoTask.setProgress(picked.progress)
            mellaZoTask.resultUrl = "ai_image"
            mellaZoTask.thumbUrl = "image_refer"
            mellaZoTask.ossPath = picked.ossPath

            // Each task gets its own listener, and every listener points back to this manager.
            val itemCallback = UploadItemListener(this)
            items.add(mellaZoTask)
            itemCallbacks.add(itemCallback)

            ThreadManager.post(
                2,
                UploadActionRunnable(mellaZoTask, itemCallback),
            )
        }
    }

    interface UploadCallback {

        fun onSomeFinished()

        fun onAllFinished()
    }
}
