/*
 * Draws a progress bar's cached ranges by moving one wrapped drawable over each valid segment,
 * then marks head and tail anchors with circles. setSegments and setAnchor only store references,
 * and nothing appears until draw runs with a non-empty list. Opacity, alpha and color filter are
 * passed to the wrapped drawable, so all segments share its look.
 */
package player.ui

import android.annotation.TargetApi
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData

/**
 * 缓存drawable
 */
class CacheSegmentDrawable(private val segmentDrawable: Drawable) : Drawable() {
    /**
     * The first entry's total sets the timeline length used to place anchors.
     */
    private var segments: List<CacheSegInfo>? = null
    private var paint: Paint? = null
    private var anchor: VideoAnchorData? = null

    /**
     * 设置锚点数据,绘制时在片头/片尾位置画圆点
     *
     * @param anchor 锚点数据
     */
    fun setAnchor(anchor: VideoAnchorData?) {
        this.anchor = anchor
    }

    /**
     * 设置缓存段.
     * @param segments 缓存段列表
     */
    fun setSegments(segments: List<CacheSegInfo>?) {
        this.segments = segments
    }

    /**
     * 绘制segmentDrawable 对应的drawable 来渲染缓存段，并绘制锚点
     * @param canvas canvas
     */
    override fun draw(canvas: Canvas) {
        // With null or empty segments nothing is drawn, anchors included.
        if (segments != null && !segments!!.isEmpty()) {
            val bounds = bounds
            val width = bounds.width()

            for (i in segments!!.indices) {
                val segInfo = segments!![i]
                if (segInfo != null && segInfo.isValid()) {
                    val start = segInfo.startPercent
                    val end = segInfo.getEndPercent()

                    // Copies the bounds so top and bottom stay and only left and right follow the
                    // segment; for width 200, start 0.25 and end 0.5, left becomes 50 and right
                    // 100.
                    val drawBounds = Rect(bounds)
                    drawBounds.left = (start * width).toInt()
                    drawBounds.right = (end * width).toInt()
                    segmentDrawable.bounds = drawBounds
                    segmentDrawable.draw(canvas)
                }
            }

            if (anchor != null && anchor!!.isValid() && segments != null && !segments!!.isEmpty()) {
                // Created on the first anchor draw and reused afterwards.
                if (paint == null) {
                    paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint?.color = -1711276033
                }

                val duration = segments!![0].total
                val bounds1 = bounds
                val width1 = bounds1.width()
                // Half the height is used as both the circles' y coordinate and their radius.
                val anchorRadius = bounds1.height() / 2f

                if (anchor?.head != null && anchor?.head!! > 0) {
                    // Head is divided by the first segment's total and scaled by the width to get
                    // the circle's x position.
                    val anchorHeadCx = (anchor!!.head!! / duration * width1).toInt().toFloat()
                    canvas.drawCircle(anchorHeadCx, anchorRadius, anchorRadius, paint!!)
                }

                if (anchor?.tail != null && anchor?.tail!! > 0) {
                    // Tail is measured back from the end, placing the circle at width times one
                    // minus tail over total.
                    val anchorTailCx = ((1 - anchor!!.tail!! / duration) * width1).toInt().toFloat()
                    canvas.drawCircle(anchorTailCx, anchorRadius, anchorRadius, paint!!)
                }
            }
        }
    }

    override fun getOpacity(): Int {
        return segmentDrawable.opacity
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getOutline(outline: Outline) {
        outline.setRect(bounds)
        // Scales the delegate's 0 to 255 alpha to the outline's 0 to 1 range.
        outline.alpha = segmentDrawable.alpha / 255f
    }

    override fun setAlpha(alpha: Int) {
        segmentDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        segmentDrawable.colorFilter = colorFilter
    }
}
