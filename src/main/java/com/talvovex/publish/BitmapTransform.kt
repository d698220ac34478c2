/*
 * Adapts a Kotlin function into an RxJava Function by casting whatever it returns to Bitmap.
 */
package com.talvovex.publish

import android.graphics.Bitmap

class BitmapTransform(val function: (Any) -> Any?) : io.reactivex.functions.Function<Any, Bitmap> {

    override fun apply(p1: Any): Bitmap {
        return function.invoke(p1) as Bitmap
    }
}
