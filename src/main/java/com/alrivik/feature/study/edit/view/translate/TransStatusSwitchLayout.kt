/*
 * A two-label pill that toggles the page between translated and original text. The selected label
 * gets blue text on a white rounded chip, and the other gets grey text on a transparent
 * background. A click updates the highlight at once, then posts a new TranslateArgs that keeps the
 * current languages and flips only the origin flag, then reports the choice. updateTranslateState
 * resyncs the highlight from TranslateArgs supplied by outside code, and setLabelsClickable can
 * switch both labels on or off.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.main.camera.base.ColorUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import app.paper.CyleRioStatReporter
import app.sysinfo.DimenUtil

class TransStatusSwitchLayout(context: Context, viewModel: CyleRioViewModel) :
    LinearLayout(context) {

    var viewModel: CyleRioViewModel = viewModel
    /**
     * Property initializers run before init, so both labels exist when init adds them; the
     * translate label comes first, on the left.
     */
    private val translateLabel = createLabel(ResourceUtil.getString(R.string.paper_trans_layer_switch_translate_text))
    private val originLabel = createLabel(ResourceUtil.getString(R.string.paper_trans_layer_switch_origin_text))

    init {
        val corner = DimenUtil.dp2px(13F)
        setBackground(ResourceUtil.createRoundRectBackground(corner, corner, corner, corner, ColorUtil.withAlpha(0.04f, Color.BLACK)))
        setPadding(DimenUtil.dp2px(3F), DimenUtil.dp2px(3F), DimenUtil.dp2px(3F), DimenUtil.dp2px(3F))
        addView(translateLabel)
        addView(originLabel)
        // The initial state shows translation as selected, matching the fallback in
        // currentTranslateArgs where origin is false.
        highlightLabel(translateLabel)
        dimLabel(originLabel)
        translateLabel.setOnClickListener(TranslateClickListener())
        originLabel.setOnClickListener(OriginClickListener())
    }

    fun setLabelsClickable(flag: Boolean) {
        // setOnClickListener enables clickability, so this only has effect after init has attached
        // the listeners.
        translateLabel.isClickable = flag
        originLabel.isClickable = flag
    }

    fun updateTranslateState(translateArgs: TranslateArgs) {
        // origin true means the original text is shown, so the original label is highlighted.
        if (translateArgs.origin) {
            highlightLabel(originLabel)
            dimLabel(translateLabel)
        } else {
            highlightLabel(translateLabel)
            dimLabel(originLabel)
        }
    }

    private inner class TranslateClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            highlightLabel(translateLabel)
            dimLabel(originLabel)
            val transArgs = currentTranslateArgs
            // postValue delivers to observers on the main thread later; the highlight above is
            // already applied by then.
            viewModel.translateArgsLiveData.postValue(
                TranslateArgs(transArgs.sourceLang, transArgs.targetLang, false)
            )
            // true marks a switch to the translated view; the page model is null when there is no
            // current page view model.
            CyleRioStatReporter.reportTransShiftClick(viewModel.editContext,true, viewModel.currentPageViewModel?.pageModel)
        }
    }

    private inner class OriginClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            highlightLabel(originLabel)
            dimLabel(translateLabel)
            val transArgs = currentTranslateArgs
            viewModel.translateArgsLiveData.postValue(
                TranslateArgs(transArgs.sourceLang, transArgs.targetLang, true)
            )
            CyleRioStatReporter.reportTransShiftClick(viewModel.editContext,false, viewModel.currentPageViewModel?.pageModel)
        }
    }

    private fun createLabel(s: String): TextView {
        val label = TextView(context)
        label.text = s
        label.textSize = 12f
        label.setPadding(DimenUtil.dp2px(6F), DimenUtil.dp2px(2F), DimenUtil.dp2px(6F), DimenUtil.dp2px(2F))
        label.typeface = Typeface.DEFAULT_BOLD
        return label
    }



    private fun highlightLabel(label: TextView) {
        // The 10dp chip radius is smaller than the container's 13dp, so the chip nests inside the
        // 3dp padding.
        label.setTextColor(Color.parseColor("#0D53ff"))
        val corner = DimenUtil.dp2px(10F)
        label.background = ResourceUtil.createRoundRectBackground(corner,corner,corner,corner, Color.WHITE)

    }

    private fun dimLabel(label: TextView) {
        label.setTextColor(Color.parseColor("#999999"))
        // Clearing the background removes the white chip that highlightLabel set.
        label.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * When nothing has been posted yet, this falls back to source "auto", target "zh" and origin
     * false, so a click still carries a language pair.
     */
    private val currentTranslateArgs: TranslateArgs
        get() = if (viewModel.translateArgsLiveData.value == null) {
            TranslateArgs("auto", "zh", false)
        } else {
            viewModel.translateArgsLiveData.value!!
        }
}
