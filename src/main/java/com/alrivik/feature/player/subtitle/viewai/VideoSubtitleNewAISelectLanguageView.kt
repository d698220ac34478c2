/*
 * Lets the user pick a subtitle language from a list of code strings and can preselect a source
 * language. bind sets the title, wraps each code in SubtitleLanguage for the adapter, preselects
 * sourceLanguage and attaches the confirm listener. Both row taps and preselection go through
 * selectLanguage, which looks the code up among the adapter's items, so the selection is always
 * either an item from that list or null. Confirm passes the selected code and display name to
 * onSelect, or does nothing if there is no selection with a non-empty code.
 */
package com.alrivik.feature.player.subtitle.viewai

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import dimen.dp
import app.subtitle4.LanguageSelectAdapter
import playerstat.createPlayerStats as create
import airship.callback.StatDispatcher
import app.subtitle.click.SubtitleLanguage

/**
 * @brief AI 字幕语言选择窗口
 */
class VideoSubtitleNewAISelectLanguageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private var languageAdapter: LanguageSelectAdapter<SubtitleLanguage>? = null
    private val tvTitle: TextView
    private val confirmLayout: View
    private val btnConfirm: Button

    init {
        inflate(context, R.layout.cloud_new_ai_select_language_view, this)

        setPadding(20f.dp, paddingTop, 20f.dp, paddingBottom)
        recyclerView = findViewById(R.id.recycler_view)
        tvTitle = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.reselect_confirm_layout)
        btnConfirm = findViewById(R.id.reselect_btn_confirm)
    }

    fun bind(
        sourceLanguage: String,
        languageList: List<String>,
        title: String,
        onSelect: (String, String) -> Unit,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        tvTitle.text = title

        // The list is wrapped only when the adapter is first built; later bind calls reuse the
        // existing adapter and its items.
        languageAdapter = languageAdapter ?: LanguageSelectAdapter(
            languageList.map { SubtitleLanguage(it) }.toMutableList(),
            12f,
        ) {
            onItemSelected(it)
        }.also {
            recyclerView.adapter = it
        }

        // If sourceLanguage is empty, nothing is preselected and the button stays dim. For
        // example, "en" selects the item whose code is "en", if the list has one.
        if (sourceLanguage.isNotEmpty()) {
            selectLanguage(sourceLanguage)
        }
        // The enabled look depends only on whether sourceLanguage is non-empty, not on whether
        // selectLanguage found a matching item.
        updateConfirmButton(sourceLanguage.isNotEmpty())
        btnConfirm.setOnClickListener {
            onConfirmClick(onSelect, it)
        }

        val commonParams = KmpVideoUtStatHelper.buildCommonParams(create(pageStore, itemStore))
        StatDispatcher.instance.onWindowClose(VideoStatIds.ixvaTecCorrectPanel, commonParams)
    }

    private fun onItemSelected(item: SubtitleLanguage) {
        // The item is looked up again by its code, so if two items share a code, the first one in
        // the list becomes the selection.
        selectLanguage(item.code)
        updateConfirmButton(true)
    }

    /**
     * 选择指定语言
     */
    fun selectLanguage(languageCode: String?) {
        // Before the first bind the adapter is null and this does nothing. A null code, or one not
        // in the list, sets the selection to null and clears any earlier choice.
        languageAdapter?.let { adapter ->
            val language = adapter.items?.find { it.code == languageCode }
            adapter.selected = language
        }
    }

    private fun onConfirmClick(onSelected: (String, String) -> Unit, v: View) {
        // Returns without calling onSelected when nothing is selected.
        val selected = languageAdapter?.selected ?: return
        val code = selected.code
        if (code.isNullOrEmpty()) return
        // A null displayName is passed on as an empty string, so the callback always receives two
        // non-null values.
        onSelected(code, selected.displayName ?: "")
    }


    /**
     * Only the background drawable changes; the button stays clickable whether or not it looks
     * enabled.
     */
    private fun updateConfirmButton(enable: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(
                if (enable) {
                    0xFF336DFF.toInt()
                } else {
                    // Same color as the enabled style, but with alpha 0x4B instead of 0xFF, so the
                    // disabled look is translucent.
                    0x4B336DFF
                }
            )
            cornerRadius = 8f.dp.toFloat()
        }
        btnConfirm.background = drawable
    }
}
