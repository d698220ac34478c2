package dimens

/** Density-independent sizes to pixels, for callers that reach the conversion through an object. */
object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())
}
