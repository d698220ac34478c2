/*
 * Specializes the dispatcher for one batch upload: an init task opens the batch, its success fans
 * out part upload tasks, each finished part schedules the next part of its file, and a file whose
 * parts are all counted gets a complete task. fileProgressMap holds per-file part counters created
 * when the init task is dispatched, and resourceMap pairs each file with the server resource
 * returned by init. Delete tasks flag their files as canceled in running and queued work before
 * they themselves are queued, and completion results update resourceMap entries in place.
 */
package app.task4

import com.alrivik.feature.searchpage.cms.FileUploadConfig
import com.alrivik.feature.searchpage.model.fileupload.SearchFileLogger
import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource

class SearchUploadDispatcher(config: FileUploadConfig) : BaseTaskDispatcher<UploadInfo>(config.maxConcurrencyCount) {

    /**
     * Per-file part counters; dispatching a new init task for a file replaces its entry,
     * restarting its indices and progress.
     */
    private val fileProgressMap: MutableMap<UploadInfo, FileProgress> = LinkedHashMap()
    private var batchId = ""
    /**
     * Filled by position from the init response, so entry i of fileResList belongs to
     * uploadInfoList[i].
     */
    val resourceMap: MutableMap<UploadInfo, SearchFileResource> = LinkedHashMap()

    override fun dispatch(task: UploadTask2<UploadInfo>) {
        if (task is SearchFileInitTask) {
            batchId = task.batchId
            for (uploadInfo in task.uploadInfoList) {
                fileProgressMap[uploadInfo] = FileProgress(uploadInfo)
            }
        } else if (task is SearchFileDeleteTask) {
            // Flags these files as canceled in running and pending tasks before the delete task
            // itself is queued.
            for (uploadInfo in task.uploadInfoList) {
                cancelFile(uploadInfo)
            }
        }
        super.dispatch(task)
    }

    override fun onTaskFinished(task: UploadTask2<UploadInfo>) {
        if (task is SearchFileInitTask) {
            val response = task.responseData
            // Files are paired by index only when the counts match; otherwise they are marked
            // canceled in each pending delete task, so a delete whose files all came from this
            // init becomes canceled.
            if (response != null && task.uploadInfoList.size == response.fileResList.size) {
                for (index in 0 until task.uploadInfoList.size) {
                    resourceMap[task.uploadInfoList[index]] = response.fileResList[index]
                }
                for (pendingTask in pendingTasks) {
                    if (pendingTask is SearchFileDeleteTask) {
                        pendingTask.fillFileResources(resourceMap)
                    }
                }
            } else {
                for (pendingTask in pendingTasks) {
                    if (pendingTask is SearchFileDeleteTask) {
                        for (uploadInfo in task.uploadInfoList) {
                            pendingTask.addFile(uploadInfo)
                        }
                    }
                }
            }
        }
        // Called last, so resourceMap is filled before onTaskSucceed builds part tasks.
        super.onTaskFinished(task)
    }

    override fun onTaskSucceed(task: UploadTask2<UploadInfo>) {
        SearchFileLogger.info(TAG, "onTaskSucceed: $task")
        if (task is SearchFileInitTask) {
            if (isFrozen()) {
                SearchFileLogger.info("SearchTaskDispatcher", "unfree task executor!")
            }
            // Clears the frozen flag without draining the queue; the part tasks dispatched below
            // start or queue as usual.
            setFrozen(false)
            // Taken after the init task was removed from runningTasks, so it counts only the files
            // of other running tasks.
            val runningCount = getRunningFileMap().size
            var isFirst = true
            val newTasks = mutableListOf<UploadTask2<UploadInfo>>()
            // Builds rounds of one part per file until the new tasks plus running files reach
            // maxConcurrency; the first round always runs. With maxConcurrency 4, nothing running
            // and two files of three parts each, round one adds part 0 of both (2 < 4), round two
            // adds part 1 of both (4), and the loop stops.
            while (isFirst || newTasks.size + runningCount < maxConcurrency) {
                val data = task.responseData
                val partUploadTasks = if (data != null) {
                    val tasks = mutableListOf<SearchFilePartUploadTask>()
                    for (index in 0 until task.uploadInfoList.size) {
                        val uploadInfo = task.uploadInfoList[index]
                        val fileProgress = fileProgressMap[uploadInfo]
                        // Files recorded as canceled in the init task get no parts.
                        if (fileProgress != null && !task.containsFile(uploadInfo)) {
                            val fileResource = data.fileResList[index]
                            val partIndex = fileProgress.nextIndex()
                            if (partIndex >= 0) {
                                tasks.add(SearchFilePartUploadTask(task.context, data.batchId, uploadInfo, fileResource, partIndex, 1))
                            }
                        }
                    }
                    tasks
                } else {
                    emptyList()
                }
                if (partUploadTasks.isEmpty()) {
                    // Stops once every file has run out of parts, so the loop ends even if the
                    // limit is never reached.
                    break
                }
                newTasks.addAll(partUploadTasks)
                isFirst = false
            }
            for (newTask in newTasks) {
                dispatch(newTask)
            }
        } else if (task is SearchFilePartUploadTask) {

            // A pending delete task for the same file stops further uploads of it
            val deleteTasks = pendingTasks.filterIsInstance<SearchFileDeleteTask>()
            if (deleteTasks.any { it.uploadInfoList.any { uploadInfo -> uploadInfo.getFileItem() == task.uploadInfo.getFileItem() } }) {
                return
            }

            val uploadInfo = task.uploadInfo
            val fileProgress = fileProgressMap[uploadInfo] ?: return

            // Counts one more finished part; once the count reaches getFileOffset, isComplete
            // turns true.
            fileProgress.advance()

            task.context.listener?.onProgress(uploadInfo.getFileItem(), fileProgress.getPercent())

            if (fileProgress.isComplete()) {
                dispatch(SearchFileCompleteTask(task.context, batchId, uploadInfo, task.fileRes, 100))
                return
            }

            val nextIndex = fileProgress.nextIndex()
            // No part index left, so this finished part schedules nothing more.
            if (nextIndex < 0) {
                return
            }
            val nextTask = takeNextTask(false)

            // Priority 1 when another task is ready and this file is still running, otherwise 100
            val nextFile = nextTask != null && getRunningFileMap().keys.any { it.getFileItem() == uploadInfo.getFileItem() }
            dispatch(SearchFilePartUploadTask(task.context, task.batchId, uploadInfo, task.fileRes, nextIndex, if (nextFile) 1 else 100))
        } else if (task is SearchFileCompleteTask) {
            // Values returned by the complete call are copied into the existing resourceMap entry,
            // so every holder of that same object sees the new id, URL and status.
            val fileResList = task.responseData?.fileResList
            val statParams = mutableMapOf<String, String>()
            statParams["batch_id"] = task.batchId
            statParams["start_time"] = task.context.startTime.toString()
            if (fileResList != null && fileResList.isNotEmpty()) {
                val fileRes = fileResList[0]
                val oldUpdateRes = resourceMap[task.uploadInfo]
                if (oldUpdateRes != null) {
                    oldUpdateRes.resourceId = fileRes.resourceId
                    oldUpdateRes.accessUrl = fileRes.accessUrl
                    oldUpdateRes.status = fileRes.status
                }
                statParams["resource_id"] = fileRes.resourceId
            }
            val endTimeMs = System.currentTimeMillis()
            statParams["end_time"] = endTimeMs.toString()
            // Measured from task.context.startTime, not from when this complete task began.
            val duration = endTimeMs - task.context.startTime
            task.context.listener?.onFinished(
                task.uploadInfo.getFileItem(),
                duration,
                task.uploadInfo.getSize().toLong(),
                false,
                statParams
            )
        } else if (task is SearchFileDeleteTask) {
            // Delete success is reported once for each file.
            for (file in task.uploadInfoList) {
                task.context.listener?.onSuccess(file.getFileItem())
            }
        }
    }

    companion object {
        private const val TAG = "UploadTaskDispatcher"
    }
}
