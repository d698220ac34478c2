package com.alrivik.feature.selsara.detail.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.graphics.RectF
import app.image2.ImageUtils2
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Background decode of the visible part of a page image at display resolution: [region] holds
 * 0..1 fractions of the stored image (already turned back for the EXIF [rotation]); the region is
 * read with a subsample that fits [displayWidth], turned upright and handed to the item view on its
 * thread (AssetImageItemView.showBitmap drops it when no longer wanted). A failed decode shows
 * nothing.
 */
class RegionDecodeTask(
    private val path: String,
    private val region: RectF,
    private val displayWidth: Int,
    private val rotation: Int,
    private val view: AssetImageItemView
) : Runnable {

    override fun run() {
        val bitmap: Bitmap = try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) return
            // Rounds outward and clamps, so the region covers the whole visible area.
            val left = floor(region.left * options.outWidth).toInt().coerceAtLeast(0)
            val top = floor(region.top * options.outHeight).toInt().coerceAtLeast(0)
            val right = ceil(region.right * options.outWidth).toInt().coerceAtMost(options.outWidth)
            val bottom = ceil(region.bottom * options.outHeight).toInt().coerceAtMost(options.outHeight)
            val targetRect = Rect(left, top, right, bottom)
            if (targetRect.isEmpty) return
            options.inJustDecodeBounds = false
            // A 4000px region in a 1000px view decodes at 1/4; below 1 counts as 1.
            options.inSampleSize = if (displayWidth > 0) targetRect.width() / displayWidth else 1
            @Suppress("DEPRECATION")
            val decoder = BitmapRegionDecoder.newInstance(path, false) ?: return
            val decoded = try {
                decoder.decodeRegion(targetRect, options)
            } finally {
                decoder.recycle()
            } ?: return
            if (rotation != 0) ImageUtils2.rotateBitmap(decoded, rotation) else decoded
        } catch (e: Exception) {
            return
        }
        view.post { AssetImageItemView.showBitmap(view, bitmap) }
    }
}
