/*
 * Hosts ASLoginView in a bottom-sheet dialog that fills nearly the whole screen. The constructor
 * gives the view a reference to the dialog and installs it as content. It then paints the sheet
 * container behind the view with 20dp rounded top corners, black in dark mode and white otherwise.
 * The view itself is made transparent so that shape shows. Finally the sheet is sized from the
 * display's real height.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bririlin.browser.R
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class LoginBottomSheetDialog(context: Context) : BottomSheetDialog(context, 0) {
    private lateinit var loginView: ASLoginView

    init {
        loginView = ASLoginView(getContext())
        loginView.setDialog(this)
        setContentView(loginView, ViewGroup.LayoutParams(-1, -1))

        // The background goes on loginView.parent, which exists only after setContentView above.
        // Running this earlier would fail the cast to View.
        if (ResourceUtil.isDarkMode()) {
            val drawable = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(20f),
                0,
                0,
                ResourceUtil.getColor("Black_Constant")
            )

            (loginView.parent as View).background = drawable
        } else {
            (loginView.parent as View).background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.WHITE, Color.WHITE)
            ).apply {
                // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                cornerRadii = floatArrayOf(
                    ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(20f),
                    ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(20f),
                    0f, 0f, 0f, 0f
                )
            }
        }
        loginView.setBackgroundColor(Color.TRANSPARENT)

        // If the Material sheet container is not found, the size step is skipped and the sheet
        // keeps its default height.
        val bottomSheet = findViewById<FrameLayout?>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            val display =
                (getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            // Sheet fills the real screen height except for an 82dp gap at the top
            val peekHeight = point.y - DimenUtil.dpToPx(82f)
            behavior.setPeekHeight(peekHeight)
            // Giving the peek height and the layout height the same value makes the sheet open at
            // its full size. For example, 2400px of real height at density 3 gives 2400 - 246 =
            // 2154px.
            it.layoutParams.height = peekHeight
        }
    }
}
