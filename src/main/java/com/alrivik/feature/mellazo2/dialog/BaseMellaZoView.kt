package com.alrivik.feature.mellazo2.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.alrivik.feature.aipicvideo.VideoDialogStateSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The base class for the ai pic dialog view.
 * It passes the dialog lifecycle commands to the view model and to the view, and renders the observed state.
 * @see handleCommand Process the commands, such as the dialog is initialized or the dialog is shown
 * @see renderState Process the state
 * @see applyStyle Apply the style of the dialog
 * @see getViewModel
 */
abstract class BaseMellaZoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, defStyleAttr: Int) : this(context, null, defStyleAttr)

    private var observeJob: Job? = null
    abstract fun getViewModel(): VideoDialogStateSource?
    abstract suspend fun renderState(currentState: MellaZoDialogState)
    abstract fun handleAction(mellaZoDialog: MellaZoDialog)
    abstract suspend fun handleCommand(command: MellaZoDialogState2)
    abstract fun applyStyle(mode: Int)
    abstract fun getEditableView(): AppCompatEditText
    abstract fun refreshView()

    open fun showBefore() {
        getViewModel()?.submitEvent(MellaZoDialogState2.ShowBefore)
        // Each lifecycle call notifies the view model at once, then runs handleCommand on the main
        // dispatcher in a new, unowned scope, so the view's own handling comes later and is not
        // cancelled with the view.
        CoroutineScope(Dispatchers.Main).launch() {
            handleCommand(MellaZoDialogState2.ShowBefore)
        }
    }

    open fun showAfter() {
        getViewModel()?.submitEvent(MellaZoDialogState2.Shown)
        CoroutineScope(Dispatchers.Main).launch() {
            handleCommand(MellaZoDialogState2.Shown)
        }
    }

    open fun dismissBefore() {
        getViewModel()?.submitEvent(MellaZoDialogState2.DismissBefore)
        CoroutineScope(Dispatchers.Main).launch() {
            handleCommand(MellaZoDialogState2.DismissBefore)
        }
    }

    open fun dismissAfter() {
        getViewModel()?.submitEvent(MellaZoDialogState2.Dismissed)
        CoroutineScope(Dispatchers.Main).launch() {
            handleCommand(MellaZoDialogState2.Dismissed)
        }
    }

    /**
     * Expected to run once per view. A second call replaces observeJob without cancelling the
     * earlier collector, so both keep rendering.
     */
    open fun initObserve() {
        // This launch is separate from the observer's, so Initial is not guaranteed to be handled
        // before the first renderState.
        CoroutineScope(Dispatchers.Main).launch {
            handleCommand(MellaZoDialogState2.Initial)
        }

        // Collection stops only if observeJob is cancelled. If getViewModel() returns null, the
        // job ends at once and nothing is rendered.
        observeJob = CoroutineScope(Dispatchers.Main).launch {
            getViewModel()?.observeState()?.collect {
                renderState(it)
            }
        }
    }
}
