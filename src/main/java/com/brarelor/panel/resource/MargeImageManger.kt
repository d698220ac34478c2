/*
 * Holds one process-wide image-merge state and lets callers defer work until that merge is no
 * longer in progress. setState writes the state into a StateFlow. doAfterMargeImage runs its block
 * at once when the merge counts as done. Otherwise it launches a coroutine that collects the flow,
 * runs the block on the main thread at the first done value, then cancels itself.
 */
package com.brarelor.panel.resource

import android.content.Context
import dialog.LoadingDialog
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object MargeImageManger {

    sealed class MergeState {
        object NotNeeded : MergeState()
        object InProgress : MergeState()
        object Finished : MergeState()
        object MergedState : MergeState()
    }

    /**
     * Starts as NotNeeded, so blocks run at once until setState sets InProgress.
     */
    private val stateFlow = MutableStateFlow<MergeState>(MergeState.NotNeeded)

    val state: StateFlow<MergeState> = stateFlow.asStateFlow()

    /**
     * InProgress is the only state that counts as not done.
     */
    fun isMargeDone(): Boolean =
        stateFlow.value == MergeState.Finished
                || stateFlow.value == MergeState.MergedState
                || stateFlow.value == MergeState.NotNeeded

    fun doAfterMargeImage(context: Context, block: () -> Unit) {
        if (isMargeDone()) {
            block()
        } else {
            val dialog = LoadingDialog.getInstance(context.applicationContext)
            // The dialog is dismissed on the main thread just before block runs.
            dialog.showDialog(context, "加载中")
            CoroutineScope(AppDispatchers.dispatcher).launch {
                // StateFlow delivers its current value first, so a merge that finishes before
                // collection starts still triggers block.
                state.collect {
                    if (isMargeDone()) {
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            block()
                            // Stop collecting once the merge has finished
                            this@launch.cancel()
                        }
                    }
                }
            }
        }
    }

    fun doAfterMargeImage(block: () -> Unit) {
        if (isMargeDone()) {
            block()
        } else {
            CoroutineScope(AppDispatchers.dispatcher).launch {
                state.collect {
                    if (isMargeDone()) {
                        withContext(Dispatchers.Main) {
                            block()
                            // Stop collecting once the merge has finished
                            this@launch.cancel()
                        }
                    }
                }
            }
        }
    }

    fun setState(state: MergeState) {
        // Assigning a value equal to the current one emits nothing to collectors.
        stateFlow.value = state
    }
}
