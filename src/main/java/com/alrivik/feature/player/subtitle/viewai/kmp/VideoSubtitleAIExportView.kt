/*
 * Shows a titled, selectable list of IxvaTecInfo entries with a confirm button, and on confirm
 * asks the SubtitleController to export the chosen entry. bindData fills the title, builds the
 * list adapter on first use, resets the button to its dimmed look and wires the click. Picking a
 * row stores it as the adapter's selection and brightens the button, and the click reads that
 * selection back. Each bindData call also reports a stat event built from the page and item
 * stores.
 */
package com.alrivik.feature.player.subtitle.viewai.kmp

import android.content.Context
import android.graphics.Color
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
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import airship.callback.StatDispatcher
import video.subtitle2.SubtitleIntent
import app.subtitle4.LanguageSelectAdapter
import app.sysinfo.DimenUtil

class VideoSubtitleAIExportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val subtitleController: SubtitleController
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until the first bindData, so the click handlers reach it only through safe calls.
     */
    private var adapter: LanguageSelectAdapter<IxvaTecInfo>? = null
    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button

    init {
        // Inflation must run before the findViewById lookups below, because those views come from
        // this layout attached to this view.
        View.inflate(context, R.layout.cloud_ai_subtitle_export_view, this)
        val theme = ResourceUtil.theme
        updatePadding(left = DimenUtil.dp(20f), right = DimenUtil.dp(20f))
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        titleView = findViewById<TextView>(R.id.tv_title)
        confirmLayout = findViewById<View>(R.id.export_confirm_layout)
        confirmButton = findViewById<Button>(R.id.export_btn_confirm)
    }

    private fun updateConfirmButton(enable: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Both states use the same blue: enabled is fully opaque (alpha 0xFF), and disabled
            // uses alpha 0x4B, about 29 percent.
            setColor(if (enable) 0xFF336DFF.toInt() else 0x4B336DFF.toInt())
            val theme = ResourceUtil.theme
            cornerRadius = DimenUtil.dp(8f).toFloat()
        }
        confirmButton.background = drawable
    }

    fun bindData(
        languageList: List<IxvaTecInfo>,
        title: String,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        titleView.text = title
        // The adapter is made only on the first bind, so a later call keeps the first
        // languageList.
        if (adapter == null) {
            // The row callback stores the picked item as the selection that the confirm click
            // reads.
            adapter = LanguageSelectAdapter(languageList, 12f) {
                adapter?.selectedItem = it
                updateConfirmButton(true)
                confirmButton.setTextColor(Color.WHITE)
            }
            recyclerView.adapter = adapter
        }
        // Each bind returns the button to the dimmed look until a row is picked, but the click
        // listener below stays attached.
        updateConfirmButton(false)
        confirmButton.setOnClickListener {
            // With no selection the click does nothing.
            adapter?.selectedItem?.let {
                subtitleController.handleIntent(SubtitleIntent.ExportIxvaTecIntent(it))
            }
        }
        val statMap = KmpVideoUtStatHelper.buildCommonParams(playerstat.createPlayerStats(pageStore, itemStore))
        StatDispatcher.onWindowClose(VideoStatIds.ixvaTecExportPanel, statMap)
    }
}
