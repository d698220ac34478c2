package camera.question

/**
 * Where a practice page came from: the cache key of the captured image, its rotation, the
 * source it was taken with (such as "shoot") and the focus point the user aimed at, as
 * fractions of the image (x, y).
 */
class PageSource(
    val cacheId: String,
    val rotation: Int,
    val sourceFrom: String,
    val focusRect: FloatArray?
)
