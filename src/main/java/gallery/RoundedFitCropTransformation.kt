package gallery

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import ui.format.ShapeDrawables
import java.security.MessageDigest

/**
 * Crops the picture to fill the square cell, then rounds its corners by 8dp (the radius of the
 * cell's placeholder; GUESS).
 */
class RoundedFitCropTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, ShapeDrawables.dpToPx(8f))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is RoundedFitCropTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "gallery.RoundedFitCropTransformation"
    }
}
