/*
 * Mutable editor state: a selected position defaulting to -1, bottom item data, whether generation
 * is enabled, and an optional canvas state.
 */
package editor

import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData

data class EditorState(
    var selectedPosition: Int = -1,
    var aeBottomItemData: AEBottomItemData?,
    var generateEnabled: Boolean,
    var canvasState: AICanvasState? = null
)
