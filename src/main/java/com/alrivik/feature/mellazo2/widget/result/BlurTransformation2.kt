/*
 * Glide bitmap transformation that blurs each loaded image through BlurFactory, passing radius as
 * the config's scale and passes as its iterations. equals, hashCode and updateDiskCacheKey are all
 * built from the same three settings, so instances with equal settings produce equal cache keys.
 * transform hands back the input resource when there is no bitmap or when the blur returns the
 * same bitmap. Otherwise it wraps the new bitmap with Glide's bitmap pool.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.alrivik.ui.blur.BlurFactory
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 对图片做模糊处理的 Glide 变换
 */
class BlurTransformation2(
    private val radius: Float = 15f,
    private val passes: Int = 3,
    private val blurType: BlurFactory.Blur = BlurFactory.Blur.FAST_BLUR_BOX
) : Transformation<Bitmap> {

    override fun equals(other: Any?): Boolean =
        if (other !is BlurTransformation2) false else radius == other.radius && passes == other.passes && blurType === other.blurType

    override fun hashCode(): Int {
        // toBits uses the float's raw bits, so equal radii hash alike. For example, radius 15f
        // with passes 3 gives (bits*31+3)*31 plus the enum's hash, built from the same fields that
        // equals compares.
        return (radius.toBits() * 31 + passes) * 31 + blurType.hashCode()
    }

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        val bitmap = resource.get()
        val blurred = bitmap?.let {
            val config = BlurFactory.BlurConfig()
            config.blur = blurType
            config.scale = radius
            config.iterations = passes
            BlurFactory.blur(
                bitmap,
                null,
                config
            )
        }

        // If the blur produced no new bitmap, the input resource passes through unchanged.
        return if (blurred == null || blurred == bitmap) {
            resource
        } else {
            val pool = Glide.get(context).bitmapPool
            // obtain yields null for a null bitmap, and in that case the original resource is
            // kept.
            BitmapResource.obtain(blurred, pool) ?: resource
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The fixed tag is followed by radius, passes and the enum ordinal, each as 4 big-endian
        // bytes. Reordering the enum therefore changes the disk cache key.
        messageDigest.update("blur_transformation".toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
        messageDigest.update(ByteBuffer.allocate(4).putInt(passes).array())
        messageDigest.update(ByteBuffer.allocate(4).putInt(blurType.ordinal).array())
    }
}
