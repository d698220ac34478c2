/*
 * Reacts to each generation state. On success it gives the generated template to the player's data
 * source and starts PAG preparation. On failure, or on success without a template, it reports an
 * error on the main dispatcher.
 */
package com.alrivik.feature.videotemplate.player

import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class GeneratorEventCollector(
    private val player: AiVideoTemplatePlayer,
) : FlowCollector<AIVideoGenerator.GenerationState> {

    override suspend fun emit(value: AIVideoGenerator.GenerationState) {
        when (value) {
            // Idle and in-progress states need no reaction here.
            AIVideoGenerator.GenerationState.Idle, is AIVideoGenerator.GenerationState.Processing -> {}

            is AIVideoGenerator.GenerationState.Success -> {
                val step: AiVideoTemplate? = player.generator?.template
                val data = player.generator?.historyData
                if (null != step) {
                    player.dataSource?.run {
                        // A template already set on the data source is kept. The new template and
                        // request id are applied only when none is set yet.
                        if (template == null) {
                            setTemplate(step)
                            setReqId(data?.extra?.reqId)
                        }
                    }
                    // Runs even when dataSource is null or already held a template.
                    player.preparePagFile()
                } else {
                    // Success without a template counts as an error. The error action writes view
                    // state, so it runs on Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        PrepareDataSourceErrorAction(player).invoke()
                    }
                }
            }

            is AIVideoGenerator.GenerationState.Failure -> withContext(Dispatchers.Main) {
                PrepareDataSourceFailureAction(player).invoke()
            }
        }
    }
}
