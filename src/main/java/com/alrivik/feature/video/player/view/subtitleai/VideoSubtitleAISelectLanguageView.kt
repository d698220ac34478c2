package com.alrivik.feature.video.player.view.subtitleai

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData

/**
 * The language list of the AI subtitle view (source languages, or translate targets): one row per language code,
 * shown by its name, the selected one highlighted and marked with the user-right drawable; a tap on a row hands its
 * code to onSelectAction. With canBack a back row on top runs onBackAction.
 */
class VideoSubtitleAISelectLanguageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backView = TextView(context)
    private val listLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        backView.text = "<"
        backView.setTextColor(Color.WHITE)
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = DimenUtil.dpToPx(12f)
        backView.setPadding(padding, padding, padding, padding)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        listLayout.orientation = VERTICAL
        val scrollView = ScrollView(context)
        scrollView.addView(listLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showLanguageList(
        languages: List<String>,
        selectedLanguage: String?,
        rightDrawable: Drawable?,
        canBack: Boolean,
        onSelectAction: (String) -> Unit,
        onBackAction: () -> Unit
    ) {
        backView.visibility = if (canBack) View.VISIBLE else View.GONE
        backView.setOnClickListener { onBackAction() }
        listLayout.removeAllViews()
        val padding = DimenUtil.dpToPx(12f)
        for (language in languages) {
            val row = TextView(context)
            row.text = VideoSubtitleAICheckData.lookupLanguageName(language)
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val selected = language == selectedLanguage
            row.setTextColor(if (selected) Color.parseColor("#FF1F9CFF") else Color.WHITE)
            row.setCompoundDrawablesWithIntrinsicBounds(null, null, if (selected) rightDrawable else null, null)
            row.setOnClickListener { onSelectAction(language) }
            listLayout.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
