package com.talvovex.publish

import android.graphics.Bitmap

/**
 * Adapts a callback to Function2; the callback's result must be a non-null Bitmap.
 */
class BitmapTransform(val function: gu1.BooleanCallback) : io.reactivex.functions.Function {

    override fun apply(p1: Any): Bitmap {
        return function.invoke(p1) as Bitmap
    }
}
