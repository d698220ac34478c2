package com.alrivik.feature.study.result.study.singlequestion.bottombar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair
import com.alrivik.ui.resource.ResourceUtil
import org.json.JSONObject
import viewutil.ViewUtils

/**
 * Bottom bar of the AI study result window: the question input (which opens the page's input), capture again and
 * add to the mistake book, as the AI bar of the question search pop page (BottomBarImplAIV2) has them; the page can
 * change the input placeholder.
 */
@SuppressLint("ViewConstructor")
class AIStudyBottomBar(
    context: Context,
    presenter: AbsStudyResultPresenter<*>
) : AbsStudyBottomBar(context, presenter) {
    private val defaultHint: String
    private var inputView: TextView? = null

    /**
     * Null until the page sends a placeholder, empty when its config value is 2.
     */
    private var placeholderText: String? = null

    init {
        val bottomBarLayout: View = LayoutInflater.from(context)
            .inflate(R.layout.camera_result_bottom_bar_ai_new, this, false)
        inputView = bottomBarLayout.findViewById(R.id.tv_input)
        // The CMS value overrides the resource string; it is also the hint when the page sends an empty placeholder.
        defaultHint = CMSService.getInstance().getParamConfig(
            "qks_souti_input_bar",
            ResourceUtil.getString(R.string.AI_input_your_question)
        )
        inputView?.hint = defaultHint
        inputView?.setOnClickListener {
            val args = JSONObject()
            args.put("placeholderHighlight", false)
            args.put("placeholder", placeholderText)
            dispatchEvent("QuestionSearchToInput", args)
        }
        bottomBarLayout.findViewById<View>(R.id.tv_capture)?.setOnClickListener {
            dispatchEvent("QuestionSearchOpenCamera", null)
        }
        // The deep seek entrance belongs to the pop result page; this window is already the AI result.
        bottomBarLayout.findViewById<View>(R.id.iv_deep_seek)?.visibility = GONE
        bottomBarLayout.findViewById<View>(R.id.add_wrong_book)?.setOnClickListener {
            dispatchEvent("QuestionSearchAddToMistake", null)
        }
        addView(bottomBarLayout, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * Full width and 64dp tall, the height the question search pages reserve for the AI bar; the same params serve
     * as both members of the pair.
     */
    override fun getLayoutPair(): MarginLayoutPair {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(64)
        )
        return MarginLayoutPair(this, layoutParams, layoutParams)
    }

    override fun onEvent(eventName: String, param: JSONObject?) {
        if ("QuestionSearchPlaceHolderUpdate" == eventName && param != null) {
            updatePlaceHolder(param)
        }
    }

    /**
     * "placeholder" is the text; with "placeholderHighlight" it is shown as the input's text, else as its hint (the
     * default hint when empty). A "value" of 2 sends an empty placeholder to the input page.
     */
    private fun updatePlaceHolder(config: JSONObject) {
        var placeholder = config.optString("placeholder", "")
        val placeholderHighlight = config.optBoolean("placeholderHighlight", false)
        placeholderText = if (config.optInt("value", 0) == 2) "" else placeholder
        inputView?.let {
            it.text = ""
            if (placeholderHighlight) {
                it.text = placeholder
            } else {
                if (TextUtils.isEmpty(placeholder)) {
                    placeholder = defaultHint
                }
                it.hint = placeholder
            }
        }
    }
}
