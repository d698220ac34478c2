/*
 * Hosts ASVerifyCodeLoginView in a bottom-sheet dialog of fixed 431dp height, using the theme the
 * caller passes in. The constructor links the view to the dialog and installs it. It then gives
 * the sheet container a background with rounded top corners filled with the Icon_White colour. The
 * view's own background is cleared so that shape shows.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class VerifyCodeLoginDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private lateinit var verifyCodeLoginView: ASVerifyCodeLoginView

    init {
        verifyCodeLoginView = ASVerifyCodeLoginView(getContext())
        verifyCodeLoginView.setDialog(this)
        setContentView(verifyCodeLoginView, ViewGroup.LayoutParams(-1, -1))

        (verifyCodeLoginView.parent as View).background = GradientDrawable().apply {
            // The x/y pairs round only the top-left and top-right corners. Unlike the main login
            // sheet, there is no dark-mode branch here.
            cornerRadii = floatArrayOf(
                ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(20f),
                ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(20f),
                0f, 0f, 0f, 0f
            )
            setColor(ResourceUtil.getColor("Icon_White"))
        }

        verifyCodeLoginView.setBackgroundColor(Color.TRANSPARENT)

        val bottomSheet = findViewById<FrameLayout?>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // This is 431dp, for example 1293px at density 3. It is used for both the peek height
            // and the layout height, so the sheet opens at its full size.
            val peekHeight = DimenUtil.dpToPx(431f)
            behavior.setPeekHeight(peekHeight)
            it.layoutParams.height = peekHeight
        }
    }
}
