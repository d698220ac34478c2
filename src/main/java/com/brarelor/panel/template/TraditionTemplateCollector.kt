/*
 * Turns download states for one template node into UI updates. Failure and progress are passed to
 * updateDownloadState as new objects keyed by the node's resource id. Every progress event reports
 * a fixed 0.3, whatever its own value. Completion applies the downloaded template to the given
 * node list, and Started or Idle does nothing.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState as AsRDownloadState
import kotlinx.coroutines.flow.FlowCollector
import node.NodeUIWrapper

internal class TraditionTemplateCollector(
    private val model: TemplateFlatViewModel,
    private val list: List<NodeUIWrapper>,
    private val wrapper: NodeWrapper
) : FlowCollector<AsRDownloadState> {

    override suspend fun emit(value: AsRDownloadState) {
        when (value) {
            is AsRDownloadState.DownloadFailure -> {
                // The failure is rebuilt with an empty id when resourceId is null, plus an empty
                // url and a fixed message, so the incoming failure's fields are dropped.
                model.updateDownloadState(
                    list,
                    wrapper,
                    AsRDownloadState.DownloadFailure(
                        id = wrapper.resourceId.orEmpty(),
                        url = "",
                        msg = "download template file failed"
                    )
                )
            }

            is AsRDownloadState.DownloadProgress -> model.updateDownloadState(
                list, wrapper, AsRDownloadState.DownloadProgress(
                    id = wrapper.resourceId.orEmpty(), url = "", progress = 0.3f
                )
            )

            is AsRDownloadState.DownloadStarted, is AsRDownloadState.Idle -> {
            }

            is AsRDownloadState.Completed -> model.applyDownloadedTemplate(value, list, wrapper)
        }
    }

}
