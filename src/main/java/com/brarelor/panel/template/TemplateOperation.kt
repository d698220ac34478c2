/*
 * Serializes canvas edits for an editor session. Each public suspend method builds a CanvasAction
 * tagged with a version one above versionCounter, launches a job on applyScope that sends it on
 * the Main dispatcher, and records that job in the shared applyJobSet. A single consumer coroutine
 * on ioScope takes actions from the channel one at a time, so edits apply in send order. The
 * caller stays suspended until the action's callback resumes it.
 */
package com.brarelor.panel.template

import android.util.Log
import app.aistudio.history.HistoryRecord
import app.aistudio.history.HistoryStack
import app.aistudio.history.HistoryTemplateRecord
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.stackrunner.node.ClearNode
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

class TemplateOperation(
  private val applyScope: CoroutineScope,
  private val ioScope: CoroutineScope,
  val editorContext: EditorSession,
  private val applyJobSet: MutableSet<Job>
) {
  val versionCounter = AtomicInteger(0)
  /**
   * Created without a capacity, so this is a rendezvous channel: each send suspends until the
   * consumer loop receives it.
   */
  val operationChannel = Channel<CanvasAction>()
  init {
    ioScope.launch {
      for (action in operationChannel) {
        // Skip actions that were queued for an outdated version
        if (versionCounter.get() > action.optVersion) continue
        val startTime = System.currentTimeMillis()
        try {
          processOperation(action = action)
        } catch (e: Exception) {
          val elapsedTime = System.currentTimeMillis() - startTime
          Log.e("TemplateOperation", "操作失败: ${action.javaClass.simpleName}, 耗时: ${elapsedTime}ms", e)
        }
      }
    }
  }

  /**
   * Every branch that does work invokes addHistoryCallBack, which resumes the suspended caller. A
   * blank path sends nothing and calls back with an empty path.
   */
  private suspend fun processOperation(action: CanvasAction) {
    val context = editorContext
    when (action) {
      is CanvasAction.RenderConfig -> {
        if (action.clear) {
          ClearNode.clearAll()
          action.addHistoryCallBack.invoke()
        } else {
          // A null draftData or a failed buildImageRef both yield null, which only invokes the
          // callback.
          val imageRef = action.draftData?.let { draftData ->
            context.draft.buildImageRef(draftData).successValue
          }
          if (imageRef == null) {
            action.addHistoryCallBack.invoke()
          } else {
            imageRef.render(draft = context.draft)
            // A ref with no layers still renders first, then every node is cleared.
            if (imageRef.layers.isEmpty()) ClearNode.clearAll()
            action.addHistoryCallBack.invoke()
          }
        }
      }
      is CanvasAction.UpdateCanvasImage -> {
        val imagePath = action.path
        // For a non-blank path the callback travels inside the event, so the caller resumes when
        // that render callback fires rather than here. A null or blank path resumes with an empty
        // string.
        if (!imagePath.isNullOrBlank()) context.sessionState.dispatch(
          key = EditEventKeys.editEventKey4,
          event = EditEventUpdateValue(
            updateImage = imagePath,
            onRenderImageCallBack = action.addHistoryCallBack
          )
        ) else action.addHistoryCallBack.invoke(imagePath.orEmpty())
      }
    }
  }

  suspend fun clearTradition() {
    suspendCancellableCoroutine<Unit> { continuation ->
      val optVersion = versionCounter.get() + 1

      /*操作时还有未执行的任务*/
      val job = applyScope.launch {
        withContext(Dispatchers.Main) {
          operationChannel.send(
            CanvasAction.RenderConfig(
              optVersion = optVersion,
              draftData = null,
              clear = true,
              addHistoryCallBack = { continuation.resume(Unit) }
            )
          )
        }
      }
      // Jobs are added to the shared set but never removed here.
      applyJobSet.add(job)
    }
  }

  suspend fun enqueueDraft(draft: DraftData?) {
    suspendCancellableCoroutine<Unit> { continuation ->
      val optVersion = versionCounter.get() + 1

      /*操作时还有未执行的任务*/
      val job = applyScope.launch {
        withContext(Dispatchers.Main) {
          operationChannel.send(
            CanvasAction.RenderConfig(
              optVersion = optVersion,
              draftData = draft,
              clear = false,
              addHistoryCallBack = { continuation.resume(Unit) }
            )
          )
        }
      }
      applyJobSet.add(job)
    }
  }

  /**
   * Returns whatever string the callback receives, which for a non-blank path comes from the
   * event's render callback.
   */
  suspend fun enqueuePath(path: String?): String {
    return suspendCancellableCoroutine { continuation ->
      val optVersion = versionCounter.get() + 1

      /*操作时还有未执行的任务*/
      val job = applyScope.launch {
        withContext(Dispatchers.Main) {
          operationChannel.send(
            CanvasAction.UpdateCanvasImage(
              optVersion = optVersion,
              path = path,
              addHistoryCallBack = { continuation.resume(it) }
            )
          )
        }
      }
      applyJobSet.add(job)
    }
  }

  suspend fun resetToOriginImage(templateHistory: HistoryStack<HistoryTemplateRecord>?, isHardReplace: Boolean) {
    suspendCancellableCoroutine<Unit> { continuation ->
      val optVersion = versionCounter.get() + 1

      /*操作时还有未执行的任务*/
      val job = applyScope.launch {
        withContext(Dispatchers.Main) {
          // Both image refs are loaded on Main before anything is sent, so this comparison runs
          // ahead of the queue.
          val previousPath = templateHistory?.current?.let {
            it.loadImageRefs(editorContext.draft).successValue?.path
          }
          val originPath = templateHistory?.originRecord?.let {
            it.loadImageRefs(editorContext.draft).successValue?.path
          }
          // If the current record already shows the origin image, nothing is sent, unless
          // isHardReplace forces a resend.
          if (previousPath != null && originPath == previousPath && !isHardReplace) {
            continuation.resume(Unit)
          } else {
            if (originPath != null) {
              operationChannel.send(
                CanvasAction.UpdateCanvasImage(
                  optVersion = optVersion,
                  path = originPath,
                  addHistoryCallBack = { continuation.resume(Unit) }
                )
              )
            } else {
              // Without an origin path the caller resumes without touching the canvas.
              continuation.resume(Unit)
            }
          }
        }
      }
      applyJobSet.add(job)
    }
  }
}
