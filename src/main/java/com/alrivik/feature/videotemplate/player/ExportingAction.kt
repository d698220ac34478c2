/*
 * Turns export on or off: true publishes Exporting at progress 0, false publishes Idle, in the
 * view state for the current export mode.
 */
package com.alrivik.feature.videotemplate.player

class ExportingAction(
    private val exporting: Boolean,
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        val state = if (exporting) {
            ExportState.Exporting(0)
        } else {
            ExportState.Idle
        }
        when (player.exportMode) {
            AiVideoTemplatePlayer.ExportMode.VIDEO -> player.exportViewState.value = state
            AiVideoTemplatePlayer.ExportMode.LIVEPHOTO -> player.exportLivePhotoViewState.value = state
        }
        // The flag is stored after the state is published, so it always matches the state that was
        // just set.
        player.exporting = exporting
    }
}
