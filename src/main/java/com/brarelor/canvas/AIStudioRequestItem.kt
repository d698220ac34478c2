/*
 * Immutable AI edit request: edit type, three PointF values, a rotation angle and two Base64 mask
 * strings, each with a default.
 */
package com.brarelor.canvas

import android.graphics.PointF

data class AIStudioRequestItem(val selectMode: AIStudioEditType = AIStudioEditType.AIStudioTypeNull,
                          val shape: PointF = PointF(0f, 0f),
                          val imageShape: PointF = PointF(0f, 0f),
                          val center: PointF = PointF(0f, 0f),
                          val angle: Float = 0f,
                          val waterMaskBase64: String = "",
                          val userMaskBase64: String = "")
