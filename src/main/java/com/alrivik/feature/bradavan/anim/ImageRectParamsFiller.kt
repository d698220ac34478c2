/*
 * Sets up a zoom from a picture's on-screen box to the full view: the picture starts scaled to
 * cover the box and clipped to it, and ends scaled to fit wholly inside the view and centred.
 * Start and end scale, translation and clip are written, the current values are seeded from the
 * start ones, and hasSet marks the params filled. A null PicInfo or location leaves the params
 * untouched.
 */
package com.alrivik.feature.bradavan.anim

import android.graphics.Rect
import com.alrivik.feature.bradavan.model.PicInfo

class ImageRectParamsFiller(
    private val picLayout: PicInfo?
) : AnimationUpdateListener {

    override fun onAnimationUpdate(params: AnimParams, viewWidth: Int, viewHeight: Int) {
        if (picLayout == null) {
            return
        }
        val location = picLayout.location ?: return
        val picWidth = picLayout.animPicWidth
        val picHeight = picLayout.animPicHeight
        var startShowWith = location.width().toInt()
        var startShowHeight = location.height().toInt()
        val locationWidth = startShowWith.toFloat()
        val locationHeight = startShowHeight.toFloat()
        // Both ratios need nonzero picture dimensions; animPicWidth and animPicHeight are what
        // PicZoomAnim's BitmapLoadTarget records from the loaded bitmap.
        val picRatio = picWidth.toFloat() / picHeight.toFloat()
        val startRatio = startShowWith.toFloat() / startShowHeight.toFloat()

        // 根据图片比例重新计算起始展示的宽和高
        if (picRatio > startRatio) {
            // E.g. a 400x200 picture in a 100x100 box gives 2 > 1, so start width becomes
            // 100/200*400 = 200 and the picture overflows the box sideways.
            startShowWith =
                (startShowHeight.toFloat() / picHeight.toFloat() * picWidth.toFloat()).toInt()
        } else {
            startShowHeight =
                (startShowWith.toFloat() / picWidth.toFloat() * picHeight.toFloat()).toInt()
        }

        var showWidth = viewWidth
        var showHeight = viewHeight
        val screenRatio = viewWidth.toFloat() / viewHeight.toFloat()

        // 计算动画结束时图片在视图内完整展示的宽和高
        if (picRatio > screenRatio) {
            // The same picture in a 1080x1920 view gives 2 > 0.5625, so showHeight = 1080/400*200
            // = 540 and endScale = 1080/400 = 2.7.
            showHeight = (showWidth.toFloat() / picWidth.toFloat() * picHeight.toFloat()).toInt()
        } else {
            showWidth = (showHeight.toFloat() / picHeight.toFloat() * picWidth.toFloat()).toInt()
        }

        // 设置缩放的初始值终值
        params.startScale = startShowWith.toFloat() / picWidth.toFloat()
        params.currentScale = params.startScale
        params.endScale = showWidth.toFloat() / picWidth.toFloat()

        // 设置位移的初始值和终点值
        var startX = location.left + (locationWidth / 2)
        // startY uses the scaled height, so the picture's top lines up with location.top while it
        // stays centred on the box horizontally.
        var startY = location.top + (startShowHeight.toFloat() / 2)
        params.startTransX = startX - startShowWith.toFloat() / 2
        params.startTransY = startY - startShowHeight.toFloat() / 2
        params.currentTransX = params.startTransX
        params.currentTransY = params.startTransY
        startX = viewWidth.toFloat() / 2
        startY = viewHeight.toFloat() / 2
        params.endTransX = startX - showWidth.toFloat() / 2
        params.endTransY = startY - showHeight.toFloat() / 2

        params.endWidth = showWidth
        params.endHeight = showHeight

        // 设置裁剪框的值
        if (picRatio > startRatio) {
            // For the example, r = 100/200 = 0.5, leftS = 100 and rightS = 300, which keeps the
            // middle half of the picture's width.
            val r = locationWidth / startShowWith.toFloat()
            val leftS = ((1 - r) / 2 * picWidth).toInt()
            val rightS = (r * picWidth).toInt() + leftS
            params.startClipRect = Rect(leftS, 0, rightS, picHeight)
        } else {
            val r = locationHeight / startShowHeight.toFloat()
            // A taller picture is clipped from the top down, which matches the top-aligned start.
            params.startClipRect = Rect(0, 0, picWidth, (r * picHeight).toInt())
        }
        params.currentClipRect = Rect(params.startClipRect)
        params.endClipRect = Rect(0, 0, picWidth, picHeight)
        params.srcRect = Rect(0, 0, picWidth, picHeight)
        params.dstRect = Rect(0, 0, picWidth, picHeight)
        params.hasSet = true
    }

}
