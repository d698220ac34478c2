package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

/**
 * Toast shown at the bottom of the video result page when a generation ends: an optional icon, the
 * message and an optional action button. One toast at most per parent; showing again reuses it.
 */
class AiVideoResultToast(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val actionView = TextView(context)

    init {
        tag = TAG
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Clickable so taps do not fall through to the views behind the toast.
        isClickable = true
        minimumHeight = DimenUtil.dp2px(48)
        setPadding(DimenUtil.dp2px(12), DimenUtil.dp2px(9), DimenUtil.dp2px(12), DimenUtil.dp2px(9))
        val r = DimenUtil.dp2px(12)
        background = ResourceUtil.getRoundRectShapeDrawable(r, r, r, r, ResourceUtil.getColor("Toast_White"))
        addView(iconView, LayoutParams(DimenUtil.dp2px(24), DimenUtil.dp2px(24)))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp2px(6)
        })
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        actionView.setTextColor(ResourceUtil.getColor("Icon_White"))
        actionView.setPadding(DimenUtil.dp2px(12), DimenUtil.dp2px(6), DimenUtil.dp2px(12), DimenUtil.dp2px(6))
        val br = DimenUtil.dp2px(6)
        actionView.background = ResourceUtil.getRoundRectShapeDrawable(br, br, br, br, ResourceUtil.getColor("Icon_Black"))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp2px(15)
        })
    }

    /** Click on the whole toast (used when the toast itself is the action). */
    fun setToastClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    fun setBtnClickListener(listener: OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    companion object {
        private const val TAG = "AiVideoResultToast"

        /**
         * Shows the toast in [parent]; an empty [btnText] hides the button and an empty [iconName]
         * hides the icon. [toastClickable] makes the whole toast react to taps.
         */
        @JvmStatic
        fun show(
            parent: ViewGroup?,
            title: String?,
            btnText: String?,
            iconName: String?,
            toastClickable: Boolean
        ): AiVideoResultToast? {
            parent ?: return null
            var toast = parent.findViewWithTag<AiVideoResultToast>(TAG)
            if (toast == null) {
                toast = AiVideoResultToast(parent.context)
                val lp: ViewGroup.MarginLayoutParams = if (parent is FrameLayout) {
                    FrameLayout.LayoutParams(-2, -2).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
                } else if (parent is ConstraintLayout) {
                    ConstraintLayout.LayoutParams(-2, -2).apply {
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                } else {
                    ViewGroup.MarginLayoutParams(-2, -2)
                }
                lp.bottomMargin = DimenUtil.dp2px(42)
                parent.addView(toast, lp)
            }
            toast.titleView.text = title
            toast.actionView.text = btnText
            toast.actionView.visibility = if (TextUtils.isEmpty(btnText)) View.GONE else View.VISIBLE
            if (TextUtils.isEmpty(iconName)) {
                toast.iconView.visibility = View.GONE
            } else {
                toast.iconView.visibility = View.VISIBLE
                toast.iconView.setImageDrawable(ResourceUtil.getDrawable(iconName))
            }
            toast.isClickable = true
            if (!toastClickable) toast.setOnClickListener(null)
            toast.animate().cancel()
            toast.visibility = View.VISIBLE
            toast.alpha = 1f
            return toast
        }

        /** Removes the toast of [parent], fading it out first when [animated]. */
        @JvmStatic
        fun removeToast(parent: ViewGroup?, animated: Boolean) {
            val toast = parent?.findViewWithTag<AiVideoResultToast>(TAG) ?: return
            if (animated) {
                toast.animate().alpha(0f).setDuration(300).withEndAction {
                    (toast.parent as? ViewGroup)?.removeView(toast)
                }.start()
            } else {
                parent.removeView(toast)
            }
        }
    }
}
