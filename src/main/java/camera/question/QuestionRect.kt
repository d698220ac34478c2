package camera.question

import android.graphics.Rect

/**
 * The box of one question on a page, with the rotation the server predicted and the rotation
 * that applies to the image.
 */
data class QuestionRect(
    val rect: Rect?,
    val predictRotation: Int,
    val rotation: Int
)
