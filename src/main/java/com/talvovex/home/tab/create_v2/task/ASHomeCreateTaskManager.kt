/*
 * Keeps one progress tracker and one state-collecting coroutine per task key, and turns task state
 * updates into calls on that tracker. startTaskObserver resolves the key from the request id or
 * the record id, registers a tracker and launches a collector on the main dispatcher. findTask is
 * how callers and the collector look a tracker up again. The adapter is held only through a weak
 * reference, so this object does not keep it alive.
 */
package com.talvovex.home.tab.create_v2.task

import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.bririlin.kmp_ai_studio.task.TaskResult
import com.bririlin.kmp_ai_studio.task.TaskStepStatus
import com.bririlin.kmp_ai_studio.task.TaskStepType
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ASHomeCreateTaskManager {

    private val tasksById = mutableMapOf<String, TaskProgressTracker>()
    private val jobsById = mutableMapOf<String, Job>()
    private var adapterRef: WeakReference<RecyclerView.Adapter<*>?>? = null

    val adapter: RecyclerView.Adapter<*>?
        get() = adapterRef?.get()

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Passing null clears the reference instead of wrapping null.
        adapterRef = if (adapter != null) WeakReference(adapter) else null
    }

    fun findTask(task: SpaceItem?): TaskProgressTracker? {
        // Missing ids become the empty string, and the request id is tried before the record id.
        val reqId = task?.content?.extra?.reqId ?: ""
        val recordId = task?.content?.recordId ?: ""
        return tasksById[reqId] ?: tasksById[recordId]
    }

    fun startTaskObserver(task: SpaceItem?) {
        val content = task?.content ?: return
        val reqId = content.extra?.reqId ?: ""
        val recordId = content.recordId ?: ""

        val status = content.status
        // Tasks with status 1 or 3 get no tracker and no collector.
        if (status == 1 || status == 3) return

        // Fall back to the record id when no task state is registered under the request id
        val actualReqId = reqId
        val stateFlowTuple = AIStudioTaskManager.observeTaskState(actualReqId).let {
            if (it == null) AIStudioTaskManager.observeTaskState(recordId).let { fallback -> fallback to recordId } else it to actualReqId
        }
        
        // When neither id has a state flow the task is not tracked at all; for example, a reqId
        // with no flow and a recordId "r" with one stores the tracker and the job under "r".
        val taskStateFlow = stateFlowTuple.first ?: return
        val actualTaskKey = stateFlowTuple.second

        // getOrPut keeps an existing tracker, and any earlier collector for the same key is
        // cancelled before a new one is launched.
        tasksById.getOrPut(actualTaskKey) {
            TaskProgressTracker(actualTaskKey, task)
        }

        // Each call launches in a fresh scope that is not tied to any view, and here the job is
        // cancelled only when a later call for the same key replaces it.
        jobsById[actualTaskKey]?.cancel()
        jobsById[actualTaskKey] = CoroutineScope(Dispatchers.Main).launch {
            taskStateFlow.collect { state ->
                val tracker = findTask(task)
                when (state) {
                    is TaskResult.Idle -> { }
                    is TaskResult.Update -> {
                        val step = state.step
                        when (step.stepType) {
                            // Polish steps map to updateState codes: 1 while running, 2 with the
                            // query from a SpaceItem payload on success, and 3 on error.
                            TaskStepType.Polish -> {
                                when (step.status) {
                                    TaskStepStatus.Start, TaskStepStatus.Update -> {
                                        tracker?.updateState(1, "")
                                    }
                                    TaskStepStatus.Success -> {
                                        val item = state.taskInfo?.payload as? SpaceItem
                                        tracker?.updateState(2, item?.content?.extra?.query)
                                    }
                                    TaskStepStatus.Error -> {
                                        tracker?.updateState(3, "")
                                    }
                                    else -> { }
                                }
                            }
                            TaskStepType.Upload -> {
                                when (step.status) {
                                    // Only the start of an upload is forwarded.
                                    TaskStepStatus.Start -> {
                                        tracker?.onStatusChanged(TaskStepStatus.Start, state.taskInfo?.payload)
                                    }
                                    else -> { }
                                }
                            }
                            TaskStepType.Generate -> {
                                tracker?.onStatusChanged(step.status, state.taskInfo?.payload)
                            }
                            TaskStepType.QueryAssetStatus -> {
                                // Only the final outcomes of the asset status query reach the
                                // tracker.
                                if (step.status == TaskStepStatus.Success || step.status == TaskStepStatus.Error) {
                                    tracker?.onStatusChanged(step.status, state.taskInfo?.payload)
                                }
                            }
                            else -> { }
                        }
                    }
                    is TaskResult.Success -> {
                        tracker?.onStatusChanged(TaskStepStatus.Success, state.taskInfo?.payload)
                    }
                    is TaskResult.Error -> {
                        // Errors pass the error code where other results pass the payload.
                        tracker?.onStatusChanged(TaskStepStatus.Error, state.errorCode)
                    }
                    is TaskResult.Empty -> { }
                }
            }
        }
    }
}
