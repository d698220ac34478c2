package com.alrivik.feature.player.gardadex

import android.view.View
import app.cloudvideo.PlayerEvent
import app.veltefen.ui.RefreshItemRunnable
import app.veltefen.ui.ResumeLoadingRunnable
import app.veltefen.ui.ResumeLoadingRunnableAlt
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView
import com.alrivik.feature.video.cloud.gardadex.GardaDexManager
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData
import com.alrivik.feature.video.player.view.gardadex.VelteFenLoadingView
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

    /**
     * Shows the cloud play loading on the tip layer (OnShowVelteFenLoading). Its end starts play on
     * the current item (RefreshItemRunnable); a tap on it or on its SVIP entry opens the speed-up pay
     * dialog, which resumes the paused loading when done (ResumeLoadingRunnable).
     */
    fun showLoading(data: VelteFenLoadingData) {
        tipLayer.visibility = View.VISIBLE
        tipLayer.showPlayLoading(data, object : VelteFenLoadingView.Listener {
            override fun onFullScreenClick() {
                showSpeedPayDialog(ResumeLoadingRunnableAlt(this@GardaDexHelper))
            }

            override fun onSvipEntryTap() {
                showSpeedPayDialog(ResumeLoadingRunnable(this@GardaDexHelper))
            }

            override fun onBack() {
                storeManager.currentItemStore.value?.sendEffect(PlayerEvent.Back)
            }

            override fun onDismiss() {
                RefreshItemRunnable(this@GardaDexHelper).run()
            }
        })
    }

    private fun showSpeedPayDialog(afterPay: Runnable) {
        val scene = if (MemberModel.getInstance().isSuperVip) {
            ShowPayDialogScene.KKVIDEO_CLOUD_SPEEDPLUS
        } else {
            ShowPayDialogScene.KKVIDEO_CLOUD_SPEED
        }
        storeManager.currentItemStore.value?.sendEffect(PlayerEvent.OnShowPayDialog(scene, null, null, afterPay))
    }

    /**
     * Stops the cloud play loading (StopLoadingEvent). With ifAnimating a loading that is not
     * showing is left alone.
     */
    fun stopLoading(ifAnimating: Boolean) {
        if (ifAnimating && tipLayer.playLoadingView.visibility != View.VISIBLE) {
            return
        }
        tipLayer.stopLoading()
    }

    /**
     * Shows the SVIP start guide (OnShowVelteFenGuide): the guide item's lottie over the player;
     * readiness goes to the listener and the dismissal starts play (SVipGuideListener). Without a
     * loaded item, or for users who are not SVIP, play starts at once.
     */
    fun showGuide(cloudCouponPlay: Boolean, listener: LoadResultListener) {
        val item = GardaDexManager.getInstance().nextGuideItem(cloudCouponPlay)
        if (item == null || item.lottie.isNullOrEmpty() || !MemberModel.getInstance().isSvipOrZVip) {
            RefreshItemRunnable(this).run()
            return
        }
        svipGuideView.visibility = View.VISIBLE
        // The SVIP items' duration is in milliseconds (as VelteFenTipManipulator reads it).
        svipGuideView.show(item.lottie, item.duration / 1000L, SVipGuideListener(this, listener))
    }

    /**
     * Keeps the tip layer for the page's display status: it shows in full screen and series play;
     * a floating status hides it and takes the SVIP guide away.
     */
    fun updateGuide(displayStatus: DisplayStatus) {
        val shown = displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay
        tipLayer.visibility = if (shown) View.VISIBLE else View.GONE
        if (!shown) {
            hideSVipGuide()
        }
    }

    fun showGuide(displayStatus: DisplayStatus) {
        updateGuide(displayStatus)
    }

    companion object {
        @JvmStatic
        fun getTipLayer(helper: GardaDexHelper): VelteFenTipLayer = helper.tipLayer

        @JvmStatic
        fun getStoreManager(helper: GardaDexHelper): SeriesVideoStoreManager = helper.storeManager
    }
}
