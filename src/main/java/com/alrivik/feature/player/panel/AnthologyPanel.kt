package com.alrivik.feature.player.panel

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import app.sysinfo.DimenUtil
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom

/**
 * The anthology (episode list) panel of the full-screen player: an extend-layer panel holding
 * [AnthologyPanelContent]. The panel is the content's lifecycle owner, so the content collects the
 * page state only while the panel is resumed.
 */
@SuppressLint("ViewConstructor")
class AnthologyPanel(
    context: Context,
    store: Store<CloudPlayerPageState>,
    viewModel: SeriesVideoStoreManager
) : AbstractVideoPanel(context) {

    private val content = AnthologyPanelContent(context, store, this, viewModel)

    init {
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun focusContent() {
        content.requestFocus()
    }

    override fun getPanelHeight(): Int =
        if (mShowFrom == ShowFrom.Bottom) (ScreenMetrics.getDeviceHeight() * 0.6).toInt() - DimenUtil.dp(34f)
        else ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelWidth(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else DimenUtil.dp(343f)
}
