/*
 * Collects the view model's events flow into stat exposures until cancelled or complete.
 */
package com.alrivik.feature.aichat.vmodel

/**
 * 上报事件
 */
internal class CollectEventTask(private val viewModel: AIChatConfirmationVModel) {

    suspend fun run() {
        viewModel.events.collect(CollectEventCollector(viewModel))
    }

}
