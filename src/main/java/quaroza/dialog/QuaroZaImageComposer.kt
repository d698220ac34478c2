/*
 * Builds a small share preview from remote thumbnails and returns it as a Base64-encoded PNG
 * string, or an empty string when the case is unsupported or a step throws. composeShareImage
 * picks the layout: a private badge over the first thumbnail, a play icon over the first video
 * thumbnail, or a 2×2 grid for an image share with exactly four URLs. Each compose method loads
 * thumbnails through loadBitmap, draws them on a new ARGB_8888 canvas, encodes it and recycles its
 * bitmaps in finally. Loading blocks on Glide, so callers must stay off the main thread.
 */
package quaroza.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import androidx.annotation.WorkerThread
import app.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import log.util.ErrorLogger
import java.io.ByteArrayOutputStream

object QuaroZaImageComposer {

    /**
     * Bitmap.compress ignores quality for PNG, which is lossless; Base64.DEFAULT breaks the output
     * into lines.
     */
    private fun toBase64Png(bitmap: Bitmap): String {
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val bytes = bos.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * Fetches the thumbnail with the cloud drive cookie and Referer headers, decoded at 100×100,
     * blocking in get() until Glide delivers it.
     */
    private fun loadBitmap(thumbnail: String, context: Context): Bitmap {
        val header = LazyHeaders.Builder().run {
            addHeader(
                "Cookie",
                CloudDriveCookieModel.getInstance().buildServiceCookie(0)
            )
            addHeader("Referer", CloudDriveCookieModel.getReferer())
            build()
        }
        val target = GlideApp.with(context).asBitmap().load(GlideUrl(thumbnail, header))
            .diskCacheStrategy(DiskCacheStrategy.DATA).submit(100, 100)
        try {
            // The copy detaches the result from Glide's resource before clear() in finally
            // releases that resource; the caller owns and recycles the copy.
            return target.get().copy(Bitmap.Config.ARGB_8888, false)
        } finally {
            GlideApp.with(context).clear(target)
        }
    }

    private fun composePrivateIcon(thumbnail: String, context: Context): String {
        var thumbnailBitmap: Bitmap? = null
        var privateBitmap: Bitmap? = null
        var finalBitmap: Bitmap? = null
        try {
            thumbnailBitmap = loadBitmap(thumbnail, context)
            privateBitmap = ResourceUtil.getBitmap("cloud_share_private_icon.png", 48, 48, null, false, false)
            // The 108 px canvas lets the 48 px badge at 60..108 reach 8 px past the 100 px
            // thumbnail on the right and bottom.
            finalBitmap = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalBitmap)
            val paint = Paint()

            canvas.drawBitmap(thumbnailBitmap, null, Rect(0, 0, 100, 100), paint)

            // The private badge overlaps the bottom-right corner of the thumbnail.
            canvas.drawBitmap(privateBitmap!!, null, Rect(60, 60, 108, 108), paint)
            // The string is produced before finally runs, so recycling finalBitmap there does not
            // affect it.
            return toBase64Png(finalBitmap!!)
        } catch(e: Exception) {
            ErrorLogger.logError("QuaroZaImageComposer", "composePrivateIcon error", e)
            return ""
        } finally {
            thumbnailBitmap?.recycle()
            privateBitmap?.recycle()
            finalBitmap?.recycle()
        }
    }

    private fun composePlayIcon(thumbnail: String, context: Context): String {
        var thumbnailBitmap: Bitmap? = null
        var playBitmap: Bitmap? = null
        var finalBitmap: Bitmap? = null
        try {
            thumbnailBitmap = loadBitmap(thumbnail, context)
            playBitmap = ResourceUtil.getBitmap("cloud_share_video_play_icon.png", 48, 48, null, false, false)
            finalBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalBitmap)
            val paint = Paint()

            canvas.drawBitmap(thumbnailBitmap, null, Rect(0, 0, 100, 100), paint)

            // The play icon is centered on the thumbnail.
            canvas.drawBitmap(playBitmap!!, null, Rect(26, 26, 74, 74), paint)
            return toBase64Png(finalBitmap!!)
        } catch(e: Exception) {
            ErrorLogger.logError("QuaroZaImageComposer", "composePlayIcon error", e)
            return ""
        } finally {
            thumbnailBitmap?.recycle()
            playBitmap?.recycle()
            finalBitmap?.recycle()
        }
    }

    private fun composeImages(urls: List<String>, context: Context): String {
        var rawList: List<Bitmap>? = null
        var finalBitmap: Bitmap? = null
        try {
            rawList = urls.map { loadBitmap(it, context) }

            finalBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalBitmap)
            val paint = Paint()

            // Quadrants are filled row by row, each 50×50; a list shorter than four throws here
            // and ends in the catch, returning an empty string.
            canvas.drawBitmap(rawList[0], null, Rect(0, 0, 50, 50), paint)

            canvas.drawBitmap(rawList[1], null, Rect(50, 0, 100, 50), paint)

            canvas.drawBitmap(rawList[2], null, Rect(0, 50, 50, 100), paint)

            canvas.drawBitmap(rawList[3],null, Rect(50, 50, 100, 100), paint)
            return toBase64Png(finalBitmap!!)
        } catch(e: Exception) {
            ErrorLogger.logError("QuaroZaImageComposer", "composeImages error", e)
            return ""
        } finally {
            if (rawList != null) {
                for(bitmap in rawList) {
                    bitmap.recycle()
                }
            }
            finalBitmap?.recycle()
        }
    }

    @WorkerThread
    fun composeShareImage(context: Context, imageUrls: List<String>, isPrivate: Boolean, fileType: ContentType): String {
        // The private check comes first, so a private video or image share gets the badge instead
        // of the play icon or grid; an empty URL list yields an empty string.
        if (isPrivate) {
            val url = imageUrls.firstOrNull() ?: return ""
            return composePrivateIcon(url, context)
        }
        if (fileType == ContentType.VIDEO) {
            val url = imageUrls.firstOrNull() ?: return ""
            return composePlayIcon(url, context)
        }
        // Image shares with any other number of URLs get no composed image.
        if (fileType == ContentType.IMAGE && imageUrls.size == 4) {
            return composeImages(imageUrls, context)
        }
        return ""
    }

}
