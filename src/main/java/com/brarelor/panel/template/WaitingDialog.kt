/*
 * Provides a full-screen, non-cancelable dialog with transparent system bars. Its only child is a
 * dimmed FrameLayout for callers to fill, and it records when it was shown.
 */
package com.brarelor.panel.template

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

class WaitingDialog(context: Context) : Dialog(context) {
    val contentLayout: FrameLayout
    /**
     * Holds the wall-clock time of the last show() and drops back to 0 on dismiss, so 0 means the
     * dialog is not showing.
     */
    var showTimeMillis: Long = 0
        private set

    init {
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.TRANSPARENT;
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        contentLayout = FrameLayout(this.context)
        contentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A half-transparent black layer dims whatever lies behind the dialog.
        contentLayout.setBackgroundColor(Color.parseColor("#80000000"))
        setContentView(contentLayout)
    }

    override fun dismiss() {
        showTimeMillis = 0
        super.dismiss()
    }

    override fun show() {
        showTimeMillis = System.currentTimeMillis()
        super.show()
    }
}
