/*
 * Computes center-crop zoom parameters that move a picture from its thumbnail frame
 * (model.location) to a view of the given width and height. At the start, the bitmap is scaled to
 * cover the frame, so it overflows the frame on one axis. At the end, it is scaled to fit inside
 * the view. Each translation centers the scaled image, and the start clip rect keeps only the part
 * of the bitmap visible in the thumbnail. If model or its location is null, the method returns
 * without touching animParams, so hasSet stays as it was.
 */
package com.alrivik.feature.bradavan.anim

import android.graphics.Rect
import com.alrivik.feature.bradavan.model.PicInfo

class CenterCropAnimParams(private val model: PicInfo?) :
    AnimationUpdateListener {
    override fun onAnimationUpdate(animParams: AnimParams, width: Int, height: Int) {
        var targetWidth = width
        var targetHeight = height
        // 起始缩略图
        val startThumb = model?.location ?: return
        // real bitmap size
        val bitmapWidth = model.animPicWidth
        val bitmapHeight = model.animPicHeight
        // 进入时, 初始缩略图的宽高
        var realFrameWidth = startThumb.width().toInt()
        var realFrameHeight = startThumb.height().toInt()
        // 初始缩略图框的原始宽高
        val initFrameWidth = realFrameWidth.toFloat()
        val initFrameHeight = realFrameHeight.toFloat()
        val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight
        val initViewRatio = realFrameWidth.toFloat() / realFrameHeight
        // Cover rule: when the bitmap is wider than the frame, keep the frame height and widen the
        // frame to the bitmap ratio. For example, with a bitmap of 400x200 and a frame of 100x100,
        // realFrameWidth = 100/200*400 = 200.
        if (bitmapRatio > initViewRatio) {
            realFrameWidth = (realFrameHeight.toFloat() / bitmapHeight * bitmapWidth).toInt()
        } else {
            realFrameHeight = (realFrameWidth.toFloat() / bitmapWidth * bitmapHeight).toInt()
        }
        val endViewRatio = targetWidth.toFloat() / targetHeight
        // Fit rule for the end: when the bitmap is wider than the view, it fills the view width
        // and its height shrinks. For example, with a view of 1080x1920 and a bitmap of 400x200,
        // targetHeight = 1080/400*200 = 540.
        if (bitmapRatio > endViewRatio) {
            targetHeight = (targetWidth.toFloat() / bitmapWidth * bitmapHeight).toInt()
        } else {
            targetWidth = (targetHeight.toFloat() / bitmapHeight * bitmapWidth).toInt()
        }


        // 缩放参数
        animParams.startScale = realFrameWidth / bitmapWidth.toFloat()
        animParams.currentScale = animParams.startScale
        // Both scales are taken from bitmap width; height scales the same because the ratio is
        // kept. With the numbers above, start is 200/400 = 0.5 and end is 1080/400 = 2.7.
        animParams.endScale = targetWidth / bitmapWidth.toFloat()
        // 初始位置时图片框的中心坐标
        val frameCenterX = startThumb.left + initFrameWidth / 2f
        val frameCenterY = startThumb.top + initFrameHeight / 2f
        // 平移参数
        animParams.startTransX = frameCenterX - realFrameWidth / 2f
        animParams.currentTransX = animParams.startTransX
        // The start offset lines up the center of the enlarged frame with the center of the
        // thumbnail: a frame at left 0 gives 0 + 50 - 100 = -50. The end offset centers the fitted
        // image, for example endTransY = 960 - 270 = 690.
        animParams.endTransX = width / 2f - targetWidth / 2f
        animParams.startTransY = frameCenterY - realFrameHeight / 2f
        animParams.currentTransY = animParams.startTransY
        animParams.endTransY = height / 2f - targetHeight / 2f
        // end width height
        animParams.endWidth = targetWidth
        animParams.endHeight = targetHeight
        // 裁剪参数
        if (bitmapRatio > initViewRatio) {
            // The horizontal overflow is cut equally from both sides, in bitmap pixels. For
            // example, 100/200 = 0.5 visible gives transValueL = 0.25*400 = 100 and a clip of
            // Rect(100, 0, 300, 200).
            val transValueL = ((1 - initFrameWidth / realFrameWidth) / 2f * bitmapWidth).toInt()
            animParams.startClipRect = Rect(
                    transValueL,
                    0,
                    (initFrameWidth / realFrameWidth * bitmapWidth).toInt() + transValueL,
                    bitmapHeight
            )
        } else {
            // The same cut is made on the vertical axis when the bitmap is taller than the frame.
            val transValueT =
                    ((1f - initFrameHeight / realFrameHeight) * bitmapHeight / 2f).toInt()
            animParams.startClipRect = Rect(
                    0,
                    transValueT,
                    bitmapWidth,
                    (initFrameHeight / realFrameHeight * bitmapHeight).toInt() + transValueT
            )
        }
        // A copy, so that changing the current clip does not change startClipRect.
        animParams.currentClipRect = Rect(animParams.startClipRect)
        animParams.endClipRect = Rect(
                0,
                0,
                bitmapWidth,
                bitmapHeight
        )
        // 绘制位置
        animParams.srcRect = Rect(0, 0, bitmapWidth, bitmapHeight)
        animParams.dstRect = Rect(0, 0, bitmapWidth, bitmapHeight)
        // 标记已赋值
        animParams.hasSet = true
    }
}
