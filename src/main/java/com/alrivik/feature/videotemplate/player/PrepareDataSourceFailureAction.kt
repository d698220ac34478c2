/*
 * Ends a failed data source preparation by clearing prepareStarted and showing the Error view
 * state.
 */
package com.alrivik.feature.videotemplate.player

class PrepareDataSourceFailureAction(
    private val player: AiVideoTemplatePlayer,
) {

    suspend operator fun invoke() {
        player.prepareStarted = false
        player.playerViewState.value = PlayerState2.Error
    }
}
