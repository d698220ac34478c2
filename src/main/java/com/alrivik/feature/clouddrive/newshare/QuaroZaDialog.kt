/*
 * Shows share content in a themed dialog. Back presses and touches on the dialog's decor view all
 * go through one path: leave private-share mode if the content is in it, otherwise cancel the
 * dialog. Cancelling ends the share trace with a cancel marker plus parameters built from the
 * share data. The content layout is created and added as a full-width row while the dialog is
 * built, so it exists before any back or touch handling can run.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import quaroza.dialog.ShareDialogListener
import quaroza.dialog.DialogDismissListener
import quaroza.dialog.ThemedProDialog
import quaroza.dialog.ShareTouchListener
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTaskManager
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTrace
import share.model.QuaroZaParams

@SuppressLint("ClickableViewAccessibility")
class QuaroZaDialog(
    context: Context,
    private val shareData: QuaroZaParams<out Shareable>,
    themeType: QuaroZaTheme.ThemeType
) : ThemedProDialog(context, themeType) {

    private lateinit var shareContentLayout: QuaroZaContentLayout

    init {
        // Touches outside the dialog do not cancel it. Closing only happens through handleBack,
        // which first gives private-share mode a chance to exit.
        setCanceledOnTouchOutside(false)
        setOnCancelListener { dialog: DialogInterface? ->
            val trace = QuaroZaTrace.instance
            // The cancel marker goes in first, so a "dim_8" key returned by buildTraceParams would
            // replace it.
            val params = mutableMapOf("dim_8" to "cancel")
            params.putAll(
                QuaroZaTaskManager.buildTraceParams(null, null, shareData)
            )
            trace.endTrace(params, true)
        }
        window?.decorView?.setOnTouchListener(ShareTouchListener(this))
        setOrientationChangeListener(ShareDialogListener(this))
        setOnDismissListener(DialogDismissListener())
        // Assigned during construction, which satisfies the lateinit field before handleBack can
        // read it.
        shareContentLayout =
            QuaroZaContentLayout(this.context, shareData, ShareLayoutDismissListener(this), this.themeType)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content fills the row's width and
        // wraps its height.
        addNewRow(Gravity.START).addView(shareContentLayout, LinearLayout.LayoutParams(-1, -2))
    }

    private fun handleBack() {
        // Backing out of private-share mode keeps the dialog open. Only a back press outside that
        // mode reaches cancel() and the trace-ending cancel listener.
        if (shareContentLayout.isPrivateShare) {
            shareContentLayout.exitPrivateShare()
        } else {
            cancel()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    companion object {
        @JvmStatic
        fun onDecorViewTouch(dialog: QuaroZaDialog, view: View?, event: MotionEvent): Boolean {
            // Action 1 is MotionEvent.ACTION_UP, so a handled tap acts once, on release. Returning
            // false leaves the event unconsumed.
            if (event.action == 1) {
                dialog.handleBack()
            }
            return false
        }
    }
}
