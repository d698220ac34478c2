/*
 * Updates the intelligent cinema quality view and the title bar's AI entry button from one
 * resolution and audio-state pair.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.video.player.resolution.ResolutionPanelConfig
import kotlinx.coroutines.flow.FlowCollector

internal class ResolutionAudioCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Pair<Resolution?, AudioState>> {
    override suspend fun emit(value: Pair<Resolution?, AudioState>) {
        val resolution = value.first
        val audioState = value.second
        // A null resolution gives an empty display text, which still goes to getShortText when no
        // entry title exists.
        val displayText = resolution?.name ?: ""
        // Without an entry title, fall back to the configured short label for the resolution name
        val entryTitle = if (resolution?.entryTitle.isNullOrEmpty()) {
            ResolutionPanelConfig.getInstance().getShortText(true, displayText)
        } else {
            resolution?.entryTitle
        }
        var intelligentName = audioState.audioEffect?.desc
        // A Dolby Vision resolution with no intelligent effect shows the Dolby label instead:
        // INTELLIGENT_NONE plus isDolbyVision true yields INTELLIGENT_DOLBY.desc.
        if (audioState.audioEffect == AudioEffect.INTELLIGENT_NONE && resolution?.isDolbyVision == true) {
            intelligentName = AudioEffect.INTELLIGENT_DOLBY.desc
        }
        // A null effect description falls back to the INTELLIGENT_NONE label; without an
        // intelligent cinema view, nothing is updated.
        manipulator.bottomBarView.getIntelligentCinemaView()?.updateQuality(
            resolution,
            entryTitle,
            intelligentName ?: AudioEffect.INTELLIGENT_NONE.desc
        )
        // A null resolution deselects the AI entry button.
        manipulator.titleBarView.aiEntryBtn?.isSelected = resolution?.isAI == true
    }
}
