/*
 * Runs task coroutines keyed by task ID in one shared scope, which dispatches on Main and uses a
 * supervisor job so one failing task does not cancel the others. startTask replaces any job with
 * the same ID in either job map and gives that ID a fresh state flow. startMultiTask launches one
 * job for each ID not already in the multi-task map, and every such job shares one emitter.
 * Emitters report through updateTaskState, which pushes results onto the ID's flow. When a job
 * ends, it removes its own map entry only if that entry still points at it.
 */
package com.bririlin.kmp_ai_studio.task

import app.logging2.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AIStudioTaskManager {
	/**
	 * Maps below are plain mutable maps, so they are touched only on Main; launches with IO
	 * dispatch post their cleanup back to Main in finally.
	 */
	private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())  // 使用 Main

	internal val taskJobs = mutableMapOf<String, Job>()                   //任务Job
	internal val multiTaskJobs = mutableMapOf<String, Job>()             //多任务Job

	// 状态Flow，按任务ID存储
	internal val taskStateFlows = mutableMapOf<String, MutableSharedFlow<TaskResult>>()

	/**
	 * Emits on Main because the flow map is only touched there; results for an ID with no flow are
	 * dropped. The flows have no replay, so results emitted before anyone collects are lost.
	 */
	internal suspend fun updateTaskState(taskId: String, result: TaskResult) {
		withContext(Dispatchers.Main) {
			taskStateFlows[taskId]?.emit(result)
		}
	}

	/**
	 * 启动多个任务，已在运行的同ID任务会被跳过
	 */
	fun startMultiTask(
		taskIds: List<String>,
		background: Boolean = false,
		block: suspend TaskEmitter.() -> Unit
	) {
		AppLogger.i("AIStudioTaskManager", "Starting multi-task with IDs: ${taskIds.joinToString(", ")} (background=$background)")
		taskIds.forEach { taskId ->
			// 初始化状态Flow
			if (!taskStateFlows.containsKey(taskId)) {
				// Existing flows are kept, so current observers of a reused ID keep receiving
				// results.
				taskStateFlows[taskId] = MutableSharedFlow()
			}
		}

		val dispatcher = if (background) Dispatchers.IO else Dispatchers.Main
		// This single emitter instance is handed to every job launched in the loop below.
		val taskEmitter = MultiTaskEmitter(::updateTaskState)

		taskIds.forEach { taskId ->
			if (multiTaskJobs.containsKey(taskId)) {
				AppLogger.i("AIStudioTaskManager", "Task $taskId is already running, skipping...")
				return@forEach
			}

			val job = scope.launch(dispatcher) {
				try {
					block(taskEmitter)
				} finally {
					// The identity check keeps a newer job that replaced this entry from being
					// removed; the removal is relaunched on the Main scope because this finally
					// block may run on IO.
					val self = coroutineContext[Job]
					scope.launch { if (multiTaskJobs[taskId] === self) multiTaskJobs.remove(taskId) }
					AppLogger.d("AIStudioTaskManager", "taskEmitter: $taskId end")
				}
			}
			multiTaskJobs[taskId] = job
		}
	}

	/**
	 * 取消所有相同任务，并启动新任务
	 */
	fun startTask(
		taskId: String,
		background: Boolean = false,
		block: suspend TaskEmitter.() -> Unit
	) {

		AppLogger.i("AIStudioTaskManager", "Starting task: $taskId (background=$background)")

		// 取消已存在的同ID任务Job
		AppLogger.d("AIStudioTaskManager", "Cancelling task: $taskId")
		// Cancels both single and multi jobs for this ID, so at most one job per ID survives a
		// startTask call.
		taskJobs[taskId]?.cancel()
		taskJobs.remove(taskId)

		// 取消已有的多任务Job的同ID任务
		multiTaskJobs[taskId]?.cancel()
		multiTaskJobs.remove(taskId)

		// 取消 同ID任务Flow
		taskStateFlows[taskId]?.let { oldFlow -> scope.launch { oldFlow.emit(TaskResult.Empty) } }

		// 初始化新任务的状态Flow
		taskStateFlows[taskId] = MutableSharedFlow()

		val dispatcher = if (background) Dispatchers.IO else Dispatchers.Main

		// Collectors of the previous flow receive Empty there and must call observeTaskState again
		// to follow this run.
		taskJobs[taskId] = scope.launch(dispatcher) {
			val taskEmitter = TaskEmitter(taskId, ::updateTaskState)
			try {
				block(taskEmitter)
			} finally {
				val self = coroutineContext[Job]
				scope.launch { if (taskJobs[taskId] === self) taskJobs.remove(taskId) } // 任务结束后清理
				AppLogger.d("AIStudioTaskManager", "taskEmitter: $taskId end")
			}
		}
	}

	/**
	 * 观察指定任务的状态。
	 * @param taskId 任务ID。
	 * @return 任务状态的 SharedFlow，如果任务ID不存在则返回 null。
	 */
	@Suppress("unused", "RedundantSuppression")
	fun observeTaskState(taskId: String): SharedFlow<TaskResult>? {
		// Returns null until a start call has created the flow; the read-only view stops callers
		// from emitting into it.
		return taskStateFlows[taskId]?.asSharedFlow()
	}

}
