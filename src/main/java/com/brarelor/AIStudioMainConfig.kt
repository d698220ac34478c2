package com.brarelor

import app.aitool2.AiToolRequest

/**
 * What the AI studio main page is opened with: the kind of page and the tool request that routed
 * to it (its image, prompt, tool mode and save options).
 */
data class AIStudioMainConfig(
    val type: Type,
    val routeData: AiToolRequest,
) {
    enum class Type {
        MAIN,
    }
}
