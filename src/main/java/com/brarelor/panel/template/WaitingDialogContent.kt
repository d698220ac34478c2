/*
 * Fills the dialog's root FrameLayout with a waiting screen. The screen is a centered vertical
 * column that holds a square animation view, a white tip text and a row with an outlined cancel
 * button. The first argument must be a FrameLayout and the second a WaitingDialog, or the casts
 * throw ClassCastException. Tapping the row reaches a CostDialogCancelListener, which is built
 * with the wrapped action and the dialog.
 */
package com.brarelor.panel.template

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.functions.BinaryAction
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView

class WaitingDialogContent(
    private val dialogContent: BinaryAction<Any?, Any?, Any>,
) : BinaryAction<Any?, Any?, Any> {
    override fun invoke(o1: Any?, o2: Any?): Any {
        // The casts set the call contract: root is the container that receives the views, and
        // dialog is passed on to the cancel listener.
        val root = o1 as FrameLayout
        val dialog = o2 as WaitingDialog
        val lottieView = ExLottieView(root.context, true, "lottie/ai_studio/waiting/star/")
        val layoutParams = FrameLayout.LayoutParams(DimenUtil.dpInt(128), DimenUtil.dpInt(128))
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        lottieView.layoutParams = layoutParams
        val tvTips = TextView(root.context)
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tvTips.setTextColor(Color.WHITE)
        tvTips.gravity = Gravity.CENTER_HORIZONTAL
        tvTips.text = "正在生成"

        val tvCancel = TextView(root.context)
        val p2 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The margins around the label act as the pill's padding inside the outlined container.
        p2.setMargins(
            DimenUtil.dpInt(18),
            DimenUtil.dpInt(8),
            DimenUtil.dpInt(18),
            DimenUtil.dpInt(8)
        )
        p2.gravity = Gravity.CENTER_HORIZONTAL
        tvCancel.layoutParams = p2
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tvCancel.setTextColor(Color.WHITE)
        tvCancel.text = "取消"

        val btContainer = FrameLayout(root.context)
        val p = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        p.gravity = Gravity.CENTER
        p.topMargin = DimenUtil.dpInt(12)
        btContainer.layoutParams = p
        // The container's drawable draws the pill outline around the cancel label.
        btContainer.background = ResourceUtil.createStrokeRoundDrawable(
            Color.WHITE,
            DimenUtil.dpInt(1),
            Color.TRANSPARENT,
            ResourceUtil.convertDipToPixels(18)
        )
        btContainer.addView(tvCancel)

        // The whole row takes the click, not just the pill, so the touch area is as wide as the
        // column.
        val clickArea = LinearLayout(root.context)
        clickArea.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The row's own gravity places the pill at its bottom center.
        clickArea.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        clickArea.setOnClickListener(
            CostDialogCancelListener(
                dialogContent,
                dialog
            )
        )
        clickArea.addView(btContainer)

        val vll = LinearLayout(root.context)
        vll.orientation = LinearLayout.VERTICAL
        val fParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        fParams.gravity = Gravity.CENTER
        vll.layoutParams = fParams
        vll.addView(lottieView)
        vll.addView(tvTips)
        vll.addView(clickArea)

        // Adding the column last attaches the fully built tree in one step, and its CENTER gravity
        // centers it inside the root.
        root.addView(vll)
        return Unit
    }
}
