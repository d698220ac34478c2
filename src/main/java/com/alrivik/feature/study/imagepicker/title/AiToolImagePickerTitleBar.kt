/*
 * Builds a row of two white rounded tiles, each with an icon above a bold label, and forwards taps
 * on them to two optional listeners. The init block builds both tiles with createItemLayout and
 * adds them with width 0 and height 66dp. A ConstraintSet then links them into a packed horizontal
 * chain across the parent, so the two tiles stretch to fill the row, minus an 8dp gap. clPdf is
 * created during property initialization, before init runs, which is why init can wire it up.
 * dimItems fades only the PDF tile's contents.
 */
package com.alrivik.feature.study.imagepicker.title

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class AiToolImagePickerTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs,defStyleAttr) {
    /**
     * Declared above init so that it already exists when init adds it and chains it. It is public
     * so callers can reach the PDF tile.
     */
    val clPdf: ConstraintLayout = createItemLayout("本地PDF",R.drawable.q_file_picker_ic_pdf)
    /**
     * While null, taps on the camera tile are ignored.
     */
    var onCameraClickListener: OnClickListener? = null
    var onPdfClickListener: OnClickListener? = null

    init {
        val clCamera = createItemLayout("拍照",R.drawable.q_file_picker_ic_camera).apply {
            setOnClickListener(this@AiToolImagePickerTitleBar::handleCameraClick)
        }

        // A width of 0 is match-constraint in ConstraintLayout, so the chain, not the tile,
        // decides the final width.
        addView(clCamera, LayoutParams(0, DimenUtil.dp(66f)))
        clPdf.setOnClickListener(this::handlePdfClick)
        addView(clPdf, LayoutParams(0, DimenUtil.dp(66f)).apply {
            marginStart = DimenUtil.dp(8f)
        })

        // clone must run after both addView calls so the set knows both children. applyTo then
        // replaces their layout constraints.
        ConstraintSet().apply {
            clone(this@AiToolImagePickerTitleBar)
            connect(clCamera.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(clCamera.id, ConstraintSet.END, clPdf.id, ConstraintSet.START)

            connect(clPdf.id, ConstraintSet.START, clCamera.id, ConstraintSet.END)
            connect(clPdf.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // Both tiles get the style, but the chain head, clCamera, is the one ConstraintLayout
            // reads.
            setHorizontalChainStyle(clCamera.id, ConstraintSet.CHAIN_PACKED)
            setHorizontalChainStyle(clPdf.id, ConstraintSet.CHAIN_PACKED)

            applyTo(this@AiToolImagePickerTitleBar)
        }
    }

    private fun handlePdfClick(view: View) {
        // Passes clPdf, the tile this handler is registered on, so listeners get the same view as
        // the click.
        onPdfClickListener?.onClick(clPdf)
    }

    private fun handleCameraClick(view: View) {
        onCameraClickListener?.onClick(view)
    }

    /**
     * Returns a detached container whose icon (24dp) and label are stacked and centered
     * horizontally. The caller must add it to a parent.
     */
    private fun createItemLayout(title: String,@DrawableRes iconId: Int): ConstraintLayout {
        val container = ConstraintLayout(context)
        // ConstraintSet keys constraints by view id, so every view here needs a distinct generated
        // id. Without one, their constraints would collide.
        container.id = View.generateViewId()
        val radius = DimenUtil.dp(8f)
        container.background = ResourceUtil.createRoundRectDrawable(radius,radius,radius,radius,Color.WHITE)

        val ivIcon = ImageView(context)
        ivIcon.id = View.generateViewId()
        ivIcon.setImageResource(iconId)
        container.addView(ivIcon, ConstraintLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f)))


        val tvTitle = TextView(context)
        tvTitle.id = View.generateViewId()
        tvTitle.text = title
        tvTitle.setTextColor(Color.parseColor("#FF222222"))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
        tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        container.addView(tvTitle, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0,DimenUtil.dp(4f),0,0)
        })

        ConstraintSet().apply {
            clone(container)
            connect(ivIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(ivIcon.id, ConstraintSet.BOTTOM, tvTitle.id, ConstraintSet.TOP)
            connect(ivIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(ivIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            connect(tvTitle.id, ConstraintSet.TOP, ivIcon.id, ConstraintSet.BOTTOM)
            connect(tvTitle.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(tvTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(tvTitle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // A packed vertical chain keeps icon and label together, centered vertically in the
            // 66dp tile, with the label's 4dp top margin between them.
            setVerticalChainStyle(ivIcon.id,ConstraintSet.CHAIN_PACKED)
            setVerticalChainStyle(tvTitle.id,ConstraintSet.CHAIN_PACKED)

            applyTo(container)
        }
        return container
    }

    /**
     * Sets alpha 0.4 on each child of the PDF tile (icon and label). The tile background and the
     * camera tile stay unchanged.
     */
    fun dimItems() {
        repeat(clPdf.childCount) { index ->
            clPdf.getChildAt(index)?.alpha = 0.4f
        }
    }

}
