/*
 * A window base class that owns a ViewModelStore and, on construction, launches a coroutine that
 * runs the subclass's observeFlows, keeping its Job in job so it can be cancelled.
 */
package com.alrivik.feature.mellazo2.base

import android.content.Context
import androidx.annotation.UiThread
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.alrivik.ui.base.environment.windowmanager.AbsWindow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class VmWithFlowAbsWindow(context: Context) : AbsWindow(context), ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()
    var job: Job? = null

    init {
        // Dispatchers.Main posts the start, so observeFlows runs after construction, once subclass
        // properties exist.
        job = CoroutineScope(Dispatchers.Main).launch {
            observeFlows()
        }
    }

    @UiThread
    abstract suspend fun observeFlows()

}
