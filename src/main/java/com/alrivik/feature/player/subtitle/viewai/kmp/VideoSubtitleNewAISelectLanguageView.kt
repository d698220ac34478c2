/*
 * Shows a titled list of language codes, wrapped as SubtitleLanguage items, with a confirm button
 * that sends the chosen language to the SubtitleController. bindData sets the title, builds the
 * adapter on first use, preselects sourceLanguage when it is given and sets the button look to
 * match, then wires the click. Row taps and preselection both go through selectLanguage, which
 * looks the item up in the adapter by its language code. Each bindData call also reports a stat
 * event from the page and item stores.
 */
package com.alrivik.feature.player.subtitle.viewai.kmp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import airship.callback.StatDispatcher
import video.subtitle2.SubtitleIntent
import app.subtitle4.LanguageSelectAdapter
import app.subtitle.click.SubtitleLanguage
import app.sysinfo.DimenUtil

class VideoSubtitleNewAISelectLanguageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val subtitleController: SubtitleController
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null until the first bindData; until then selectLanguage and the click handler do nothing.
     */
    private var adapter: LanguageSelectAdapter<SubtitleLanguage>? = null
    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button

    init {
        // Inflation must come first, because the lookups below search this inflated layout.
        View.inflate(context, R.layout.cloud_new_ai_select_language_view, this)
        val theme = ResourceUtil.theme
        updatePadding(left = DimenUtil.dp(20f), right = DimenUtil.dp(20f))
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        titleView = findViewById<TextView>(R.id.tv_title)
        confirmLayout = findViewById<View>(R.id.reselect_confirm_layout)
        confirmButton = findViewById<Button>(R.id.reselect_btn_confirm)
    }

    private fun updateConfirmButton(enable: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Enabled is the fully opaque blue, and disabled keeps the same colour at alpha 0x4B.
            setColor(if (enable) 0xFF336DFF.toInt() else 0x4B336DFF.toInt())
            val theme = ResourceUtil.theme
            cornerRadius = DimenUtil.dp(8f).toFloat()
        }
        confirmButton.background = drawable
    }

    fun bindData(
        sourceLanguage: String,
        languageList: List<String>,
        title: String,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        titleView.text = title
        // Built only once, so later binds keep the first languageList.
        if (adapter == null) {
            adapter = LanguageSelectAdapter<SubtitleLanguage>(
                languageList.map { SubtitleLanguage(it) }
                    .toMutableList(),
                12f
            ) {
                // Re-selects by code instead of using the tapped item directly, so if two rows
                // share a code the first one wins.
                selectLanguage(it.language)
                updateConfirmButton(true)
            }
            recyclerView.adapter = adapter
        }
        if (sourceLanguage.isNotEmpty()) {
            selectLanguage(sourceLanguage)
        }
        // The button looks enabled whenever sourceLanguage is non-empty, even if no row matched
        // it. For example, sourceLanguage "de" with list ["en", "fr"] leaves selectedItem null, so
        // the click below sends nothing.
        updateConfirmButton(sourceLanguage.isNotEmpty())
        confirmButton.setOnClickListener {
            adapter?.selectedItem?.let { item ->
                val language = item.language
                // A selected item with a null or empty code is ignored.
                if (!language.isNullOrEmpty()) {
                    // Falls back to an empty display name. The sourceLanguage passed on is the one
                    // captured by this bind.
                    val langDisplayName = adapter?.selectedItem?.displayName ?: ""
                    subtitleController.handleIntent(
                        SubtitleIntent.SubtitleLanguageIntent(
                            language,
                            langDisplayName,
                            sourceLanguage,
                            true
                        )
                    )
                }
            }
        }
        val statMap = KmpVideoUtStatHelper.buildCommonParams(playerstat.createPlayerStats(pageStore, itemStore))
        StatDispatcher.onWindowClose(VideoStatIds.subtitleSettingPosition, statMap)
    }

    fun selectLanguage(language: String?) {
        // Takes the first item whose language equals the argument, and clears the selection to
        // null when nothing matches.
        adapter?.selectedItem = adapter?.items?.find { it.language == language }
    }
}
