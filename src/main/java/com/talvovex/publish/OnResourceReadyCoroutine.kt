/*
 * Applies a loaded cover bitmap to the window: it sizes and shows the cover container, stores the
 * bitmap, resets the cover state and displays the image. A null bitmap changes nothing.
 */
package com.talvovex.publish

import android.graphics.Bitmap
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * 封面图片加载完成后更新封面视图
 */
internal suspend fun AIStudioPublishWindow.onResourceReadyCoroutine(resource: Bitmap?) {

    resource?.let { bitmap: Bitmap ->
        val size: Int = ResourceUtil.baseSize
        var w: Int = DimenUtil.dpToPx(100f)
        var h: Int = DimenUtil.dpToPx(100f)
        if (bitmap.width > bitmap.height) {
            // This swaps the two sizes: apply's receiver keeps w's old value, the block assigns h
            // to w, and that old value then becomes h.
            h = w.apply {
                w = h
            }
        }
        val lp: ViewGroup.LayoutParams? = coverLayout?.layoutParams
        lp?.width = w
        lp?.height = h
        coverLayout?.layoutParams = lp
        coverLayout?.visibility = VISIBLE
        coverLayout?.requestLayout()
        coverBitmap = bitmap
        resetCoverState()
        coverImage?.setImageBitmap(bitmap)
        // On API 31+, the image is blurred while the role requires a cover that is not yet
        // uploaded, and the effect is cleared otherwise; older versions skip both.
        if (isRequiredCoverRole() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !coverUploaded) {
            coverImage?.setRenderEffect(
                RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP)
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            coverImage?.setRenderEffect(null)
        }
    }
}
