/*
 * Collects the generator's state flow into a GeneratorEventCollector bound to the player. Because
 * a StateFlow never completes, invoke suspends until its coroutine is cancelled.
 */
package com.alrivik.feature.videotemplate.player

import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import kotlinx.coroutines.flow.StateFlow

class FlowCollectAction(
    private val flow: StateFlow<AIVideoGenerator.GenerationState>,
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        flow.collect(GeneratorEventCollector(player))
    }
}
