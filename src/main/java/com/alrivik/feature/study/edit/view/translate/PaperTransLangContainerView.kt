/*
 * Restyles the shared language picker panel for paper translation. The result is a light-grey
 * sheet holding a language switch centred at the top, a close button at the top right, and a
 * language grid below. addGridView builds these three children and positions each one only with
 * gravity and margins. The constructor's view model is kept in a property, and the children are
 * built from it. A TranslationLangController is created at construction from that model.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.study.main.translation.lang.LangContainerView
import com.alrivik.feature.study.main.translation.lang.LangViewModel
import com.alrivik.feature.study.main.translation.lang.TranslationLangController
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * 翻译选择语言view
 */
class PaperTransLangContainerView(context: Context, viewModel: LangViewModel) :
    LangContainerView(context, viewModel) {

    var viewModel: LangViewModel = viewModel

    /**
     * The source and target values are read from the LiveData at construction time and may be null
     * if neither has been set yet.
     */
    var presenter: TranslationLangController =
        TranslationLangController(viewModel, viewModel.sourceLang.value, this.viewModel.targetLang.value)

    override fun addGridView(context: Context?, viewModel: LangViewModel?) {
        val corner = DimenUtil.dp2px(16f)
        // Only the top two corners get the 16dp radius; the bottom corners stay square.
        background = ResourceUtil.createRoundRectBackground(corner, corner, 0, 0, Color.parseColor("#F2F4F9"))
        // context!! throws if addGridView receives a null context.
        val switchLayout = PaperTransSwitchLayout(context!!, this.viewModel)
        val paramsSwitch = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsSwitch.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        paramsSwitch.topMargin = DimenUtil.dp2px(16f)
        addView(switchLayout, paramsSwitch)

        val btnClose = ImageView(context)
        btnClose.setImageDrawable(ResourceUtil.getDrawable(R.drawable.paper_edit_trans_panel_close))
        val paramClose = FrameLayout.LayoutParams(DimenUtil.dp2px(24f), DimenUtil.dp2px(24f))
        paramClose.gravity = Gravity.RIGHT or Gravity.TOP
        paramClose.rightMargin = DimenUtil.dp2px(20f)
        paramClose.topMargin = DimenUtil.dp2px(17f)
        // Tapping the close icon hides the panel through the inherited dismiss().
        btnClose.setOnClickListener {
            dismiss()
        }
        addView(btnClose, paramClose)
        val translateGridView = PaperTransLangGridView(context, this.viewModel)
        val cardParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        cardParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // The 58dp top margin places the grid below the switch, which itself sits 16dp from the
        // top.
        cardParams.topMargin = DimenUtil.dp2px(58f)
        addView(translateGridView, cardParams)
    }
}
