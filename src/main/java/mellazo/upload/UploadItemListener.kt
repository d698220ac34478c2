/*
 * Forwards a task's upload events to ImageUploadManager.updateItem as state codes: progress
 * becomes 1, error 2 and completion 3. Start and cancel do nothing.
 */
package mellazo.upload

class UploadItemListener(private val owner: ImageUploadManager) : MellaZoTaskListener {

    override fun onStart(fileItem: MellaZoTask) {
    }

    override fun onProgress(fileItem: MellaZoTask, progress: Int) {
        // The progress value is passed as pageIndex, so it is stored on the task whenever it is
        // non-negative.
        ImageUploadManager.updateItem(owner, fileItem, 1, progress)
    }

    override fun onError(
        fileItem: MellaZoTask,
        errorCode: String?,
        errorMsg: String?,
        extra: Map<String, String>?,
    ) {
        ImageUploadManager.updateItem(owner, fileItem, 2, -1)
    }

    override fun onComplete(fileItem: MellaZoTask, extra: Map<String, String>?) {
        ImageUploadManager.updateItem(owner, fileItem, 3, -1)
    }

    override fun onCancel(fileItem: MellaZoTask) {
    }
}
