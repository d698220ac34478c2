package imagetools

import android.view.View

/** Same as [ViewAlphaUtil.applyAlpha], in the extension form Kotlin callers use. */
fun View.applyAlpha(alpha: Float) = ViewAlphaUtil.applyAlpha(this, alpha)
