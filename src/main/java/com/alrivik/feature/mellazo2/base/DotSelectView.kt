/*
 * A horizontal row of four 4dp dots, the first drawn in the selected colour and the rest in the
 * unselected colour. Both colours are prebuilt once as bitmap drawables and shared by every dot's
 * ImageView.
 */
package com.alrivik.feature.mellazo2.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class DotSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index 0 is the unselected colour and index 1 the selected one; each is a 200x200 px bitmap
     * that the ImageView scales into 4dp.
     */
    private val dotDrawables: Array<Drawable> = arrayOf(
        createDotDrawable(100, ResourceUtil.getColor("Text_Grey3")),  // 未选中
        createDotDrawable(100, ResourceUtil.getColor("Icon_Black"))  // 选中
    )

    init {
        orientation = HORIZONTAL
        // Clears any existing children so the row holds exactly the four dots added below.
        removeAllViews()

        // 初始化4个圆点
        for (i in 0..3) {
            val dot = ImageView(context)
            dot.setImageDrawable(if (i == 0) dotDrawables[1] else dotDrawables[0])
            val lp = LayoutParams(
                DimenUtil.dpInt(4),
                DimenUtil.dpInt(4)
            )
            // Margins go only between dots, so the row is 4 x 4dp + 3 x 5dp = 31dp wide.
            if (i < 3) {
                lp.marginEnd = DimenUtil.dpInt(5)
            }
            dot.layoutParams = lp
            addView(dot)
        }
    }

    private fun createDotDrawable(radius: Int, color: Int): Drawable {
        val size = radius * 2
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.isAntiAlias = true
        val path = Path()
        // Centring at (radius, radius) with that radius makes the circle fill the square bitmap
        // edge to edge.
        path.addCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), Path.Direction.CCW)
        canvas.drawPath(path, paint)
        return BitmapDrawable(resources, bitmap)
    }

    fun getCurrentPosition(): Int {
        return 0
    }
}
