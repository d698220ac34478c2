package com.alrivik.chat

import app.chat.core.InputQuery
import com.alrivik.chat.config.AgentConfig

/**
 * Mutable input bar state that is held alongside the agent config.
 */
data class InputBarContext(
    val config: AgentConfig,
    var inputFileData: InputFiles? = null,
    var withSugMarginDefault: Boolean = false,
    var withDefaultSug: Boolean = false,
    var inputQuery: InputQuery? = null
) {
    /** The bar's overlay grows (158dp instead of 102dp) while a suggestion pop shows. Off unless turned on. */
    var stretchGallaTraUnderActiveEnabled: Boolean = false
}
