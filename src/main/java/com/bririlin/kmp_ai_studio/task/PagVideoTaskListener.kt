/*
 * Turns each video-generation state into task emissions. On success, it updates the space item and
 * emits a Generate success only for synchronous runs whose item has a title. It then emits a
 * Looper update in every success case. On failure, it marks the content status and emits an error
 * only when the generator holds an upload or request task state.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import app.logging2.AppLogger

class PagVideoTaskListener(
	private val pagEmitter: PAGVideoTaskEmitter,
	private val taskEmitter: TaskEmitter,
	private val taskId: String,
	private val videoGenerator: AIVideoGenerator,
	private val spaceItems: List<UploadImageInfo>
) : (Any?) -> Unit {
	override fun invoke(state: Any?): Unit {
		// The unchecked cast throws ClassCastException for null or any non-GenerationState
		// argument.
		val state = state as AIVideoGenerator.GenerationState
		when (state) {
			AIVideoGenerator.GenerationState.Idle -> {
				AppLogger.i("PAGVideoTaskEmitter") { "jojo idle"}
			}
			is AIVideoGenerator.GenerationState.Processing -> {
				AppLogger.i("PAGVideoTaskEmitter") { "jojo processing"}
			}
			is AIVideoGenerator.GenerationState.Success -> {
				AppLogger.i("PAGVideoTaskEmitter") { "jojo success"}
				// A null spaceItem skips the update and the success emission, but the Looper
				// update below still fires with a null item.
				pagEmitter.spaceItem?.let { spaceItem ->
					AiVideoTemplateProcessor.updateSpaceItem(spaceItem, taskId, state, videoGenerator.template, spaceItems)
					if (!state.isAsync) {
						if (!spaceItem.content?.title.isNullOrEmpty()) {
							// The success payload is keyed by state.recordId, while the Looper
							// update uses taskId.
							val payload = StepPayload(state.recordId, TaskKind.PlayfulVideo, spaceItem)
							val step = TaskStep(TaskStepType.Generate, TaskStepStatus.Success)
							taskEmitter.emitSuccess(payload, step)
						}
					}
				}
				taskEmitter.emitUpdate(StepPayload(taskId, TaskKind.PlayfulVideo, pagEmitter.spaceItem), TaskStep(TaskStepType.Looper, TaskStepStatus.Update))
			}
			is AIVideoGenerator.GenerationState.Failure -> {
				AppLogger.i("PAGVideoTaskEmitter") { "jojo fail"}
				pagEmitter.spaceItem?.content?.apply {
					this.status = 3
				}
				val uploadState =
					videoGenerator.getTaskState(AIVideoGenerator.TaskType.UploadImages)
				val requestState = videoGenerator.getTaskState(AIVideoGenerator.TaskType.RequestGeneration)
				// Both branches emit the same error; when neither task state exists, no error is
				// emitted and only the content status changes.
				if (uploadState != null) {
					taskEmitter.emitError(
						TaskErrorInfo(errorMessage = state.errorMsg)
					)
				} else if (requestState != null) {
					taskEmitter.emitError(
						TaskErrorInfo(errorMessage = state.errorMsg)
					)
				}
			}
		}
		return Unit
	}
}
