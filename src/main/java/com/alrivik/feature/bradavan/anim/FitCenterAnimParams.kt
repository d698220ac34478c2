/*
 * Computes fit-center zoom parameters from the thumbnail frame to a view of the given size. The
 * bitmap fits inside the frame at the start and inside the view at the end, so nothing is cropped
 * and every clip rect is the whole bitmap. It returns early, without changes, when model or its
 * location is null.
 */
package com.alrivik.feature.bradavan.anim

import android.graphics.Rect
import com.alrivik.feature.bradavan.model.PicInfo

/**
 * fitCenter动画
 */
class FitCenterAnimParams(private val model: PicInfo?) : AnimationUpdateListener {
    override fun onAnimationUpdate(
        animParams: AnimParams,
        width: Int,
        height: Int
    ) {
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
        // 由于是fitCenter, 因此保持宽高比不变, 按照初始缩略图的宽/高最长的那一项来进行缩放
        val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight
        val initViewRatio = realFrameWidth.toFloat() / realFrameHeight
        // Fit rule: when the bitmap is wider than the frame, keep the frame width and shrink the
        // height. For example, with a bitmap of 400x200 and a frame of 100x100, realFrameHeight =
        // 100/400*200 = 50.
        if (bitmapRatio > initViewRatio) {
            realFrameHeight = (realFrameWidth.toFloat() / bitmapWidth * bitmapHeight).toInt()
        } else {
            realFrameWidth = (realFrameHeight.toFloat() / bitmapHeight * bitmapWidth).toInt()
        }
        // 由于是fitCenter, 因此保持宽高比不变, 按照动画最终的宽/高最长的那一项来进行缩放
        val endViewRatio = targetWidth.toFloat() / targetHeight
        // The same fit rule is applied at the end: a 400x200 bitmap in a 1080x1920 view gives
        // 1080x540.
        if (bitmapRatio > endViewRatio) {
            targetHeight = (targetWidth.toFloat() / bitmapWidth * bitmapHeight).toInt()
        } else {
            targetWidth = (targetHeight.toFloat() / bitmapHeight * bitmapWidth).toInt()
        }
        // 缩放参数
        animParams.startScale = realFrameWidth / bitmapWidth.toFloat()
        // With the numbers above, startScale = 100/400 = 0.25 and endScale = 1080/400 = 2.7.
        animParams.currentScale = animParams.startScale
        animParams.endScale = targetWidth / bitmapWidth.toFloat()
        // 初始位置时图片框的中心坐标
        val frameCenterX = startThumb.left + initFrameWidth / 2f
        val frameCenterY = startThumb.top + initFrameHeight / 2f
        // 平移参数
        animParams.startTransX = frameCenterX - realFrameWidth / 2f
        animParams.currentTransX = animParams.startTransX
        animParams.endTransX = width / 2f - targetWidth / 2f
        // This centers the letterboxed image inside the thumbnail: a frame at top 0 gives 0 + 50 -
        // 25 = 25.
        animParams.startTransY = frameCenterY - realFrameHeight / 2f
        animParams.currentTransY = animParams.startTransY
        animParams.endTransY = height / 2f - targetHeight / 2f
        // end width height
        animParams.endWidth = targetWidth
        animParams.endHeight = targetHeight
        // 裁剪参数
        animParams.startClipRect = Rect(
            0,
            0,
            bitmapWidth,
            bitmapHeight
        )
        // The start and end clips are equal, so the clip stays the full bitmap throughout the
        // animation.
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
