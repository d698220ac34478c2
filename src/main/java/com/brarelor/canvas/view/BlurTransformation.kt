package com.brarelor.canvas.view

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

class BlurTransformation(
    /**
     * 缩放因子,默认值为20
     */
    private val scaleFactor: Float = 20f,
    
    /**
     * 迭代次数,默认值为3
     */
    private val iterations: Int = 3,
    
    /**
     * 模糊类型,默认使用快速模糊
     */
    private val blurType: BlurFactory.Blur = BlurFactory.Blur.FAST_BLUR_BOX,
    
    /**
     * 模糊结果为空时是否返回1x1的空图,默认为false
     */
    private val failEmpty: Boolean = false
) : Transformation<Bitmap> {

    override fun transform(context: Context, resource: Resource<Bitmap>, 
                          outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source = resource.get()
        val bitmapPool = Glide.get(context).bitmapPool
        
        // 生成模糊后的Bitmap
        var blurred = generateBlurBitmap(source)

        // 处理空输入情况
        if (blurred == null) {
            if (failEmpty) {
                blurred = bitmapPool.get(1, 1, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(0) // 透明色
                }
            } else {
                // With failEmpty off, a failed blur gives back the original unblurred resource.
                return resource
            }
        }

        // 避免相同对象返回
        if (blurred == source) {
            // Returning the input resource when the blur hands back the same Bitmap keeps it from
            // being wrapped in a second Resource that would recycle the source.
            return resource
        }
        
        // 创建新的Resource并返回
        return BitmapResource.obtain(blurred, bitmapPool) ?: resource
    }

    /**
     * 生成模糊后的Bitmap
     */
    private fun generateBlurBitmap(source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        val blurConfig = BlurFactory.BlurConfig().apply {
            blur = blurType
            scale = scaleFactor
            iterations = this@BlurTransformation.iterations
        }
        return BlurFactory.blur(source, null, blurConfig)
    }

    /**
     * 更新磁盘缓存键
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Every parameter that changes the output goes into the key, so that cached results made
        // with different settings do not collide. failEmpty is added only when true, so keys made
        // with the default setting stay as before.
        messageDigest.update("blur_transformation".toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(4).putFloat(scaleFactor).array())
        messageDigest.update(ByteBuffer.allocate(4).putInt(iterations).array())
        // The enum ordinal is used, so reordering BlurFactory.Blur changes disk cache keys and
        // makes earlier cached blurs unreachable.
        messageDigest.update(ByteBuffer.allocate(4).putInt(blurType.ordinal).array())
        if (failEmpty) {
            messageDigest.update("fail_empty".toByteArray(Key.CHARSET))
        }
    }

    /**
     * 比较两个对象是否相等
     */
    override fun equals(other: Any?): Boolean {
        // equals and hashCode cover the same fields as the cache key, including failEmpty, so two
        // instances that differ only in failEmpty do not compare as equal.
        if (other !is BlurTransformation) return false
        return scaleFactor == other.scaleFactor && 
               iterations == other.iterations && 
               blurType == other.blurType &&
               failEmpty == other.failEmpty
    }

    /**
     * 计算哈希值
     */
    override fun hashCode(): Int {
        var result = scaleFactor.hashCode()
        result = 31 * result + iterations
        result = 31 * result + blurType.hashCode()
        result = 31 * result + failEmpty.hashCode()
        return result
    }
}
