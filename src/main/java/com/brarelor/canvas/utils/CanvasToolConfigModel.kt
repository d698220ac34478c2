/*
 * Builds a new AICanvasToolConfig for an edit type; only AIStudioTypePartRedraw gets its tool id
 * and name set, and every other type gets the default config.
 */
package com.brarelor.canvas.utils

import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType

class CanvasToolConfigModel {

    fun getToolConfigWithEditType(type: AIStudioEditType): AICanvasToolConfig {

        val config = AICanvasToolConfig()
        when (type) {
            AIStudioEditType.AIStudioTypePartRedraw -> {
                config.toolId = "wand"
                config.toolName = "wand"
            }

            else -> {

            }
        }
        return config
    }



}
