/*
 * Blurs images for Glide on devices below API 31 by running RenderScript's intrinsic blur over a
 * mutable ARGB_8888 copy of the source and returning that copy. On API 31 and above, or when any
 * step throws, the source bitmap is returned untouched. Equality, hash and disk cache key all
 * derive from the radius alone, so Glide treats instances with equal radii as one transformation.
 */
package com.talvovex.publish.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation2(
    private val context: Context,
    private val radius: Float
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val coercedRadius = radius
        val sdkVersion = Build.VERSION.SDK_INT
        var inputBitmap = toTransform
        if (sdkVersion < 31) { // Android 12 以下使用 RenderScript
            try {
                // The copy is mutable so the blurred pixels can be written back into it, leaving
                // toTransform unchanged.
                val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)
                val rs = RenderScript.create(context)
                try {
                    val input = Allocation.createFromBitmap(rs, bitmap)
                    val output = Allocation.createTyped(rs, input.type)
                    val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                    // The intrinsic accepts radii only up to 25, so larger values are capped; for
                    // example, 40 becomes 25.
                    script.setRadius(coercedRadius.coerceAtMost(25f))
                    script.setInput(input)
                    script.forEach(output)
                    output.copyTo(bitmap)
                    return bitmap
                } finally {
                    // Runs after the return as well as on exceptions, so the RenderScript context
                    // is released either way.
                    rs.destroy()
                }
            } catch (e: Exception) {
                Log.e("BlurTransformation", "RenderScript blur failed", e)
            }
        }
        return inputBitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation2 && other.radius == radius
    }

    override fun hashCode(): Int {
        return ("BlurBitmapTransformation$radius").hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("BlurBitmapTransformation$radius").toByteArray(Key.CHARSET))
    }
}
