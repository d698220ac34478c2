/*
 * Finishes a successful PAG preparation: clears prepareStarted, marks the player ready and
 * publishes the Prepared view state.
 */
package com.alrivik.feature.videotemplate.player

class PreparePagFileReadyAction(
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        player.prepareStarted = false
        player.ready = true
        player.playerViewState.value = PlayerState2.Prepared
    }
}
