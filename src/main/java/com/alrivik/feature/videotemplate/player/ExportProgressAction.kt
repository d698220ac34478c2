/*
 * Publishes an export progress value as an Exporting state and marks the player as exporting.
 */
package com.alrivik.feature.videotemplate.player

class ExportProgressAction(
    private val progress: Int,
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        val state = ExportState.Exporting(progress)
        // Only the view state for the current export mode is updated; the other one keeps its last
        // value.
        when (player.exportMode) {
            AiVideoTemplatePlayer.ExportMode.VIDEO -> player.exportViewState.value = state
            AiVideoTemplatePlayer.ExportMode.LIVEPHOTO -> player.exportLivePhotoViewState.value = state
        }
        player.exporting = true
    }
}
