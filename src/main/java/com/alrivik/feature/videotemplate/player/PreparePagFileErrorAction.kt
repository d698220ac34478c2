/*
 * Handles a failed PAG file preparation by clearing prepareStarted and showing the Error state.
 */
package com.alrivik.feature.videotemplate.player

class PreparePagFileErrorAction(
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        player.prepareStarted = false
        player.playerViewState.value = PlayerState2.Error
    }
}
