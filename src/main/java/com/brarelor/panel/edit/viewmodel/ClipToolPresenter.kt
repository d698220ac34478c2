/*
 * Connects a clip and rotate tool panel to the editor session's event center. Panel actions become
 * events dispatched on the session state, and an EditHistory built from the draft's image path
 * sends undo/redo and compare state back to the view. The constructor reads the image reference
 * from the view model's draft history, creates the history on an IO coroutine scope and observes
 * its commit, update, discard and state-change callbacks. setOnDone registers for editEventKey61
 * and dispatches editEventKey60. The first EditEventResultValue that arrives starts the history
 * from its local result, tells the view model, runs the done callback once and unregisters.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import app.aistudio.history.EditRecord
import com.brarelor.panel.edit.view.ClipToolPanelView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit2
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistoryObserver
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import editor.config.EditorPanelConfig
import kotlin.text.substringAfter
import kotlinx.coroutines.Dispatchers

class ClipToolPresenter(
    private val context: Context,
    editorContext: EditorSession,
    private val view: ClipToolPanelView,
    private val viewModel: EditPanelViewModel?
) {

  /**
   * Session event center: every panel action goes out through dispatch here, and editEventKey61
   * values come back through eventListener.
   */
  private val draftSource: EditEventCenter
  /**
   * Created in init, then replaced by the instance that each commit or update callback passes in.
   */
  private var history: EditHistory? = null
  private var draftHistory: HistoryStack<EditRecord>? = null
  private val scope: CoroutineScope
  private val eventListener: EditEventListener
  /**
   * One-shot callback that onEditEvent runs on the first result and then clears.
   */
  private var onDone: (() -> Unit)? = null

  init {
    this.draftSource = editorContext.sessionState
    this.draftHistory = viewModel?.getDraftHistory()
    // History work runs on the IO dispatcher, and uncaught failures are passed to
    // CoroutineErrorHandler.
    this.scope = CoroutineScope(
        Dispatchers.IO.plus(CoroutineErrorHandler(CoroutineExceptionHandler.Key))
    )
    this.eventListener = EditEventListener { key: String, `newValue`: Any? ->
      this.onEditEvent(
          key,
          `newValue`
      )
    }
    var path: String? = null
    val draftHistory: HistoryStack<EditRecord>? = this.draftHistory
    if (draftHistory != null) {
      // The draft history yields the current draft's image reference, and its path seeds the
      // EditHistory below.
      val imageRef = HistoryProvider.DraftHistoryHelper.extractImageRef(
          draftHistory,
          editorContext.draft
      ).getSuccessValue()
      if (imageRef != null) {
        path = imageRef.path
      }
    }
    this.history = EditHistory.create(
        path!!,
        this.scope
    )
    (this.history as EditHistory).addObserver(EditHistoryObserver({ history, commit ->
      this.onHistoryCommitted(
          history,
          commit
      )
    }, { history, commit ->
      this.onHistoryUpdated(
          history,
          commit
      )
    }, { history, commit ->
      this.onHistoryDiscarded(
          history,
          commit
      )
    }, { history, commit -> this.onHistoryStateChanged(history, commit) }))
    this.draftSource.addListener(EditEventKeys.editEventKey61, this.eventListener)
  }

  fun setOnDone(onDone: (() -> Unit)?) {
    this.onDone = onDone
    this.draftSource.addListener(EditEventKeys.editEventKey61, this.eventListener)
    // The listener is registered before the dispatch, so an editEventKey61 result sent
    // synchronously in response still reaches onEditEvent.
    this.draftSource.dispatch(
        EditEventKeys.editEventKey60, EditEventBaseValue()
    )
  }

  fun onClipItemClick(item: EditorPanelConfig, id: Int) {
    // For id 0, the panel id is sent together with its part after "clip_", so "clip_16_9" gives
    // "16_9"; an id without "clip_" is passed whole. For id 1, the panel id is sent on
    // editEventKey76. Other ids do nothing.
    when (id) {
      0 -> this.draftSource.dispatch(
          EditEventKeys.editEventKey3, EditEventToolValue(
              item.panelId, item.panelId.substringAfter("clip_")
          )
      )

      1 -> this.draftSource.dispatch(
          EditEventKeys.editEventKey76, EditEventToolValue(toolValue = item.panelId)
      )
    }
  }


  /**
   * id 0 selects "resize" and id 1 selects "rotate", each through editEventKey1 and then
   * editEventKey2. Rotate also sends a default tool value on editEventKey3. Other ids are ignored.
   */
  fun onOptionSelected(id: Int) {
    when (id) {
      0 -> {
        this.draftSource.dispatch(
            EditEventKeys.editEventKey1, EditEventBaseValue(panelId = "resize")
        )
        this.draftSource.dispatch(
            EditEventKeys.editEventKey2, EditEventBaseValue(panelId = "resize")
        )
      }

      1 -> {
        this.draftSource.dispatch(
            EditEventKeys.editEventKey1, EditEventBaseValue(panelId = "rotate")
        )
        this.draftSource.dispatch(
            EditEventKeys.editEventKey2, EditEventBaseValue(panelId = "rotate")
        )
        this.draftSource.dispatch(
            EditEventKeys.editEventKey3, EditEventToolValue()
        )
      }
    }
  }

  fun onPanelCleared() {
    // Compare type "0" carries no image key, unlike the "1" that onSaveRequested sends.
    this.draftSource.dispatch(
        EditEventKeys.editEventKey62, EditEventCompareValue(compareType = "0")
    )
  }

  fun onSaveRequested() {
    // Sends only when the history has something to undo, and carries the history's image key with
    // compare type "1".
    val currentUndoRecord = this.history?.peekUndo()
    if (currentUndoRecord != null) {
      this.draftSource.dispatch(
          EditEventKeys.editEventKey62,
          EditEventCompareValue(this.history?.imageKey!!, "1")
      )
    }
  }


  /**
   * Progress is sent as text under the tool name "rotate", so 45 becomes "45".
   */
  fun onRotateChanged(progress: Int) {
    this.draftSource.dispatch(
        EditEventKeys.editEventKey75,
        EditEventToolValue("rotate", progress.toString())
    )
  }

  /**
   * An EditAction commit is announced on editEventKey63 with its action text. Otherwise, if the
   * history's current commit is an image source, its image key goes out on editEventKey4.
   */
  private fun onHistoryCommitted(history: EditHistory, commit: EditCommit2) {
    this.history = history
    this.view.setUndoRedoState(history)
    this.view.setCompareState(history)
    val current: EditCommit2? = this.history?.currentEditCommit2
    if (commit is EditCommit2.EditAction) {
      this.draftSource.dispatch(
          EditEventKeys.editEventKey63, EditEventActionValue(commit.action.toString())
      )
    } else if (current is EditCommit2.ImageSource) {
      this.draftSource.dispatch(
          EditEventKeys.editEventKey4, EditEventUpdateValue(current.imageKey)
      )
    }
  }

  /**
   * Unlike onHistoryCommitted, both checks look at the history's current commit rather than the
   * one passed in, and actions go out on editEventKey64.
   */
  private fun onHistoryUpdated(history: EditHistory, commit: EditCommit2) {
    this.history = history
    this.view.setUndoRedoState(history)
    this.view.setCompareState(history)
    val current: EditCommit2? = this.history?.currentEditCommit2
    if (current is EditCommit2.ImageSource) {
      this.draftSource.dispatch(
          EditEventKeys.editEventKey4, EditEventUpdateValue(current.imageKey)
      )
    }
    if (current is EditCommit2.EditAction) {
      this.draftSource.dispatch(
          EditEventKeys.editEventKey64, EditEventActionValue(current.action.toString())
      )
    }
  }

  /**
   * State changes and discards only refresh the view and dispatch nothing.
   */
  private fun onHistoryStateChanged(history: EditHistory, commit: EditCommit2?) {
    this.view.setUndoRedoState(history)
    this.view.setCompareState(history)
  }

  private fun onHistoryDiscarded(history: EditHistory, commit: EditCommit2) {
    this.view.setUndoRedoState(history)
    this.view.setCompareState(history)
  }

  private fun onEditEvent(key: String, newValue: Any?) {
    // Values on editEventKey61 that are not results are ignored, and the listener stays
    // registered.
    if (newValue is EditEventResultValue) {
      if (this.history != null) {
        this.history!!.startHistory(newValue.localResult!!)
      }

      if (this.viewModel != null) {
        this.viewModel.onEditHistoryApplied(this.history)
      }

      this.onDone?.invoke()
      // Clearing the callback and unregistering make the completion run only once per setOnDone.
      this.onDone = null
      this.draftSource.removeListener(EditEventKeys.editEventKey61, this.eventListener)
    }
  }

  // Reports uncaught coroutine failures of the history scope.
  class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
      AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Each failure is reported twice: first the throwable alone, then its message together with
     * the throwable.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      ThrowableReporter.report(exception)
      ErrorReporter.report(exception.message, exception)
    }
  }

}
