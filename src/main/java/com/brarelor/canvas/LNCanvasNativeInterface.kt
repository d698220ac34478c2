/*
 * Declares the operations a native canvas backend provides, grouped by the inline headings: canvas
 * setup and gestures, brush, clip, layers, preview, events, export, render, masks, filters and
 * effect nodes, and undo and redo. No implementation appears here, so what each call does depends
 * on the implementing class. The effect runnable in this package names setComposeNodes and
 * updateComposerNodeIntensity as strings in calls to the helper's invokeNative and casts the
 * results to Boolean, which matches the return types declared here.
 */
package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import android.view.Surface
import java.util.HashMap

interface LNCanvasNativeInterface {

    // general
    fun nativeInit()

    fun nativeRelease()

    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>)

    fun nativeCanvasSize(): Size

    /**
     * Takes a width, a height and a density. nativeDraw and several gesture methods also take a
     * density, which the draw runnables supply from helper.density.
     */
    fun nativeMakeCanvas(width: Int, height: Int, density: Float)

    fun nativeSetBackgroundColor(color: String)

    fun nativeOnRotate(rotationDegrees: Float)

    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float)

    fun nativeUpdateClipWindowAspectRatio(ratio: Float)

    fun nativeSetCanvasScale(enable: Boolean)

    fun nativeResetCanvasScale()

    // brush
    fun nativeSendBrushEvent()

    fun nativeSendMoveEvent()

    fun nativeSetPreviewBrush(isShow: Boolean)

    fun nativeSetBrushStyle(color: String, width: Float)

    fun nativeEnableSelectBorder(enbale: Boolean)

    fun nativeEnableDrawGrid(enbale: Boolean)

    // clip

    fun nativeSendClipEvent()

    fun nativeSendConfirmClipEvent()

    fun nativeResetImageLayer()

    fun nativeTestAnimatedLayer(layerId: String)

    fun nativeImageLayerFrame(layerId: String): RectF

    fun nativeSetImageLayerFrame(layerId: String, frame: RectF)

    // layer

    fun nativeSelectLayer(layerId: String)

    /**
     * The bitmap may be null. The method returns a String, the same type that the layerId
     * parameters of the other layer methods take.
     */
    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String

    fun nativeRemoveImageLayer(layerId: String)

    fun nativeSendDeleteEvent()

    fun nativeReleaseImage()

    fun nativeSendHorizontalMirrorEvent()

    fun nativeSendVerticalMirrorEvent()

    fun nativeOnOrient(type: Int)

    // preview

    fun nativeUpdateClipRatio(ratio: Float)

    fun nativeSetLayerVisable(layerId: String, isVisable: Boolean)

    fun nativeUpdateClipFrame(layer_id: String, rc_clip: RectF, rc_transform: RectF)

    // event

    fun nativeOnTap(x: Float, y: Float, density: Float)

    fun nativeOnPan(distanceX: Float, distanceY: Float, x: Float, y: Float, density: Float, state: Int)

    fun nativeSetCornerDistance(distance: Float)

    // export
    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray

    // render
    fun nativeDraw(density: Float)

    /**
     * Receives an implementation of this same interface as handle, together with the Surface, and
     * returns a Long.
     */
    fun setupFromSurface(handle: LNCanvasNativeInterface, surface: Surface): Long

    // mask
    fun nativeSendMaskEvent()

    fun nativeSendEraseEvent()

    fun nativeSelectedMask(): List<List<Float>>

    fun nativeSendMaskSelectEvent()

    fun nativeGenerateMaskData(image_size: Size): ByteArray

    fun nativeShowMask(layerId: String, type: Int)

    fun nativeHideMask(layerId: String, type: Int)

    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: java.util.HashMap<Int, Int>)

    fun nativeClearAllMasks()

    // filter
    fun nativeUpdateImageFilter(map: HashMap<String, String>)

    fun initializeCanvas(context: Context, callback: LNCanvasNativeCallback)

    // undo
    fun nativeUndoUserAction(json: String)

    // redo
    fun nativeRedoUserAction(json: String)

    fun loadLibrary(): Boolean

    fun setFilter(path: String): Boolean

    fun updateFilterIntensity(intensity: Float): Boolean

    /**
     * The effect runnable ANDs this result with each updateComposerNodeIntensity result to decide
     * whether its callback gets success or failure.
     */
    fun setComposeNodes(nodes: Array<String>): Boolean

    fun appendComposeNodes(nodes: Array<String>): Boolean

    fun removeComposeNodes(nodes: Array<String>): Boolean

    /**
     * That runnable divides any intensity above 1.0 by 100 before calling this, so a raw value of
     * 80 arrives as 0.8.
     */
    fun updateComposerNodeIntensity(node: String, key: String, intensity: Float): Boolean

    fun setSticker(path: String): Boolean

    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String

    fun queueEvent(runnable: Runnable)

    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any>

    fun nativeClearAllBrushLayers()

    fun nativeUpdateEdgeMask(layerId: String, edge: ByteArray)
}
