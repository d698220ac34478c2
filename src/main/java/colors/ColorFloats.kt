package colors

import android.graphics.Color

/** An ARGB colour int as the renderer's [r, g, b, a] list, each channel from 0 to 1. */
fun colorToFloatList(color: Int): List<Float> = listOf(
    Color.red(color) / 255f,
    Color.green(color) / 255f,
    Color.blue(color) / 255f,
    Color.alpha(color) / 255f,
)
