/*
 * Shows a list of IxvaTecInfo entries with a title and a confirm button, and reports the user's
 * pick through a callback. bind fills the views, builds the adapter and attaches the confirm
 * listener, so it has to run before any interaction. Tapping a row stores that row as the
 * adapter's selection and gives the button its enabled look. Confirm passes the stored selection
 * to onSelect and sends a stat event whose parameters are built from the page and item stores.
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
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import dimen.dp
import app.subtitle4.LanguageSelectAdapter
import playerstat.createPlayerStats as create
import airship.callback.StatDispatcher

/**
 * @brief AI 字幕导出窗口
 */
class VideoSubtitleAIExportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    /**
     * Null until the first bind; after that the same adapter is kept for every later bind call.
     */
    private var languageAdapter: LanguageSelectAdapter<IxvaTecInfo>? = null
    private val tvTitle: TextView
    private val confirmLayout: View
    private val btnConfirm: Button

    init {
        inflate(context, R.layout.cloud_ai_subtitle_export_view, this)

        // Sets 20dp horizontal padding in code and keeps whatever vertical padding the view
        // already has.
        setPadding(20f.dp, paddingTop, 20f.dp, paddingBottom)
        recyclerView = findViewById(R.id.recycler_view)
        tvTitle = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.export_confirm_layout)
        btnConfirm = findViewById(R.id.export_btn_confirm)
    }

    fun bind(
        languageList: List<IxvaTecInfo>,
        title: String,
        onSelect: (IxvaTecInfo) -> Unit,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        tvTitle.text = title

        // The Elvis operator builds an adapter only when none exists, so `also` attaches only a
        // newly built adapter to the RecyclerView.
        languageAdapter = languageAdapter ?: LanguageSelectAdapter(
            languageList,
            12f,
        ) {
            onItemSelected(it)
        }.also {
            recyclerView.adapter = it
        }
        // The button starts in the dim style until a row is picked, but its click listener is
        // attached either way.
        updateConfirmButton(false)
        btnConfirm.setOnClickListener {
            onConfirmClick(pageStore, itemStore, onSelect, it)
        }

        // The stat parameters are rebuilt from the current state of both stores on every bind
        // call.
        val commonParams = KmpVideoUtStatHelper.buildCommonParams(create(pageStore, itemStore))
        StatDispatcher.instance.onWindowClose(VideoStatIds.ixvaTecExportPanel, commonParams)
    }

    private fun onItemSelected(item: IxvaTecInfo) {
        // This adapter selection is the value that onConfirmClick later reads.
        languageAdapter?.selected = item
        updateConfirmButton(true)
        btnConfirm.setTextColor(0xFFFFFFFF.toInt())
    }

    private fun onConfirmClick(pageStore: Store<CloudPlayerPageState>, itemStore: Store<CloudPlayerItemState>, onSelect: (IxvaTecInfo) -> Unit, v: View) {
        // When nothing is selected, onSelect is skipped, but the stat event below is still sent.
        languageAdapter?.selected?.let(onSelect)

        val commonParams = KmpVideoUtStatHelper.buildCommonParams(create(pageStore, itemStore))
        StatDispatcher.instance.onWindowOpen(VideoStatIds.ixvaTecExport, commonParams)
    }

    /**
     * Only the background drawable changes; isEnabled is not touched, so the button stays
     * clickable in both styles.
     */
    private fun updateConfirmButton(enable: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(
                if (enable) {
                    0xFF336DFF.toInt()
                } else {
                    // The color matches the enabled one, but its alpha is 0x4B (75 of 255) instead
                    // of 0xFF, which makes it translucent.
                    0x4B336DFF
                }
            )
            // The dp extension converts 8 to pixels, and the result is turned into a Float because
            // cornerRadius needs one.
            cornerRadius = 8f.dp.toFloat()
        }
        btnConfirm.background = drawable
    }

}
