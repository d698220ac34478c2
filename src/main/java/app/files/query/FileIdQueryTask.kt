/*
 * For each batch of file IDs, runs a query by wrapping the batch in the usbextend FileIdQueryTask
 * together with its own ExtendDeviceRecordTask, then posts it to TaskRunner2.
 */
package app.files.query

import com.uc.framework.fileupdown.upload.IFileUploadManager
import com.alrivik.files.util.TaskRunner2
import com.alrivik.usbextend.db.FileIdQueryTask as FileIdQueryTask2

class FileIdQueryTask(
    private val fileIdLists: List<List<String>>,
    private val accountId: String,
    private val sessionToken: String,
    private val fileDirectory: String,
    private val sourceDirectory: String,
    private val options: List<Any?>,
    private val uploadTask: IFileUploadManager,
    private val taskTag: String
) : Runnable {
    override fun run() {
        // 每批文件 ID 各提交一个查询任务
        for (fileIds in fileIdLists) {
            // Each batch gets a new ExtendDeviceRecordTask. All of these share the same account,
            // session, directories, options list, upload manager and tag.
            val fileIdQueryTask = FileIdQueryTask2(
                fileIds,
                ExtendDeviceRecordTask(
                    accountId,
                    sessionToken,
                    fileDirectory,
                    sourceDirectory,
                    options,
                    uploadTask,
                    taskTag
                )
            )
            // If fileIdLists is empty, nothing is posted, and run returns without doing any work.
            TaskRunner2.post(1, fileIdQueryTask)
        }
    }

}
