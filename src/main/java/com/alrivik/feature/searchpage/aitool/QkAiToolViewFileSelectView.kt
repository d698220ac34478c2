/*
 * Row of up to two buttons, a photo button on the left and a document button on the right, with
 * labels and icons taken from AiToolViewFileSelectData. setAiToolViewFileSelectData shows a side
 * only when both its title and icon name are non-blank, hides it otherwise, and then calls
 * applyTheme. applyTheme restyles only the visible sides, reloading their icons from the stored
 * data and applying theme colors and a rounded grey background. Taps on either side go to
 * onPhotoClickListener or onDocClickListener.
 */
package com.alrivik.feature.searchpage.aitool

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.velvavio.AiToolViewFileSelectData
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class QkAiToolViewFileSelectView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so rootView is this view itself and the child lookups below
     * search the inflated layout.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.search_page_ai_tool_view_file_select, this, true)

    private val leftLayout = rootView.findViewById<LinearLayout>(R.id.left_layout)
    private val leftIcon = rootView.findViewById<ImageView>(R.id.left_icon)
    private val leftTextView = rootView.findViewById<TextView>(R.id.left_textView)

    private val rightLayout = rootView.findViewById<LinearLayout>(R.id.right_layout)
    private val rightIcon = rootView.findViewById<ImageView>(R.id.right_icon)
    private val rightTextView = rootView.findViewById<TextView>(R.id.right_textView)

    private var selectData: AiToolViewFileSelectData? = null;

    /**
     * The lambdas read the listener properties at tap time, so they pick up values assigned after
     * construction, and a null listener turns the tap into a no-op.
     */
    init {
        leftLayout.setOnClickListener {
            onPhotoClickListener?.invoke();
        }
        rightLayout.setOnClickListener {
            onDocClickListener?.invoke();
        }
    }

    var onPhotoClickListener: (() -> Unit)? = null

    var onDocClickListener: (() -> Unit)? = null

    /**
     * Visibility decides which sides get styled, so this depends on setAiToolViewFileSelectData
     * having run first; a side that is GONE keeps whatever styling it had before.
     */
    fun applyTheme() {
        if(leftLayout.visibility == View.VISIBLE){
            leftIcon.setImageDrawable(ResourceUtil.getDrawable(selectData?.photoIconName))
            leftIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            leftTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
            // The same 14 dp radius on all four corners gives a rounded shape filled with
            // Button_Grey, while the color filter tints the icon Icon_Black.
            val radius = DimenUtil.dpToPx(14f)
            leftLayout.background = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("Button_Grey")
            )
        }
        if(rightLayout.visibility == View.VISIBLE){
            rightIcon.setImageDrawable(ResourceUtil.getDrawable(selectData?.docIconName))
            rightIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            rightTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
            val radius = DimenUtil.dpToPx(14f)
            rightLayout.background = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("Button_Grey")
            )
        }
    }

    fun setAiToolViewFileSelectData(selectData: AiToolViewFileSelectData) {
        this.selectData = selectData
        // 左边的按钮
        if (StringUtils2.isNotBlank(selectData.photoTitle) && StringUtils2.isNotBlank(selectData.photoIconName)) {
            leftLayout.visibility = View.VISIBLE;
            leftIcon.setImageDrawable(ResourceUtil.getDrawable(selectData.photoIconName))
            leftTextView.text = selectData.photoTitle
        } else {
            leftLayout.visibility = View.GONE;
        }

        // 右边的按钮
        if (StringUtils2.isNotBlank(selectData.docTitle) && StringUtils2.isNotBlank(selectData.docIconName)) {
            rightLayout.visibility = View.VISIBLE;
            rightIcon.setImageDrawable(ResourceUtil.getDrawable(selectData.docIconName))
            rightTextView.text = selectData.docTitle
        } else {
            rightLayout.visibility = View.GONE;
        }

        // Runs after visibility is settled, so theme colors and backgrounds reach the sides just
        // shown; applyTheme also sets each visible icon drawable a second time.
        applyTheme();
    }
}
