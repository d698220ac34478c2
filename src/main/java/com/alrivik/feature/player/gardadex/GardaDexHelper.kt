package com.alrivik.feature.player.gardadex

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView
import com.alrivik.feature.video.cloud.gardadex.GardaDexManager
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.VelteFenTipLayer

/**
 * The play guide of a series video page: it holds the page's tip layer, SVIP guide view, page store,
 * store manager and the "playing in a series window" check, and keeps the guide content
 * (GardaDexManager, CMS "cloud_video_play_start_guide_conifg") loaded for the page.
 */
class GardaDexHelper(
    private val tipLayer: VelteFenTipLayer,
    private val svipGuideView: VelteFenSVipGuideView,
    private val pageStore: Store<CloudPlayerPageState>,
    private val storeManager: SeriesVideoStoreManager,
    private val isInSeriesWindow: () -> Any?,
) {

    /** Told when a guide has loaded and is ready to show. */
    interface LoadResultListener {
        fun onLoaded()
    }

    /**
     * Called when the page's tab list changes: makes sure the guide content is loaded (the first
     * load is asynchronous; GardaDexManager.nextGuideItem returns nothing until it is done).
     */
    fun checkGardaDex() {
        GardaDexManager.getInstance().loadGuideData()
    }

    /** Takes the SVIP guide away (HideSVipGuideEvent); the view reports the dismissal to its listener. */
    fun hideSVipGuide() {
        svipGuideView.dismiss()
    }

    companion object {
        @JvmStatic
        fun getTipLayer(helper: GardaDexHelper): VelteFenTipLayer = helper.tipLayer

        @JvmStatic
        fun getStoreManager(helper: GardaDexHelper): SeriesVideoStoreManager = helper.storeManager
    }
}
