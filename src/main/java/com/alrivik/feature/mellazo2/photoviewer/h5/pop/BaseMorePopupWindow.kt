/*
 * Abstract rounded frame layout for a popup, with a nullable dismissImpl callback that subclasses
 * call to close themselves.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5.pop

import android.content.Context
import android.util.AttributeSet
import com.uc.widget.round.RoundedFrameLayout

abstract class BaseMorePopupWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedFrameLayout(context, attrs, defStyleAttr) {
    var dismissImpl: (() -> Unit)? = null
}
