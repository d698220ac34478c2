/*
 * Declares the operations a canvas view offers the editor. These cover setup from an origin image
 * and tool config, mode switching, replacing the shown image with filters, and building request
 * items either directly or through a listener. They also cover mask updates, undo and redo, image
 * comparison and release.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import java.util.HashMap

interface AICanvasViewInterface {
    fun setupCanvas(originImage: Bitmap, currentToolConfig: AICanvasToolConfig)

    fun initWithMode(type: com.brarelor.canvas.AIStudioEditType)

    /**
     * imageFilters defaults to a new empty map on each call that leaves it out.
     */
    fun updateEditImage(image: Bitmap, imageFilters: HashMap<String, Float> = HashMap())

    fun generateCanvasRequestItem(): AIStudioRequestItem?

    fun AsyncGenerateCanvasRequestItem(itemBlock: GenearteRequestItemListener)

    fun currentEditImage(): Bitmap?

    fun updateImageFilter(filters: HashMap<String, String>)

    fun setPreviewBrush(isShow: Boolean)

    fun compareImage(action: Int, image: Bitmap)

    fun showSegmentDotLine(show: Boolean)

    fun addDashedMask(mask: ByteArray)

    fun clearAllMask()

    fun undoUserAction(actionStr: String)

    fun redoUserAction(actionStr: String)

    fun updateSegmentMask(mask: ByteArray?, maskInfo: HashMap<Int, Int>)

    fun changeActionMode(actionMode: String)

    fun updateEdgeMask(mask: ByteArray?)

    fun updateWaterMask(mask: ByteArray?)

    fun updateSmartMainBodyMask(mask: ByteArray?)

    fun release()

    fun canvasToolConfigDidUpdate(config: AICanvasToolConfig)

    /**
     * The result is a nullable Boolean, so callers must handle null as well as true and false.
     */
    fun commitEnable(): Boolean?
}
