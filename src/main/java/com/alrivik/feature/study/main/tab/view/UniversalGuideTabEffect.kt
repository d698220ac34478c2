/*
 * Lays a full-size guide overlay over the camera with three image buttons. The scan button and the
 * 拍题 button each log a GuideStatistics event, then post the target NorsaNixID's tab and sub tab to
 * TabVModel.tabLabels; the close button logs an event and hides the overlay. The camera config the
 * click handlers report is captured once at construction, while onExitCamera reads the hub's
 * config again to log the end of the guide.
 */
package com.alrivik.feature.study.main.tab.view

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.scan.vmodel.ExtendedViewModelHub
import app.scan.vmodel.TabVModel
import com.bririlin.browser.R
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.ArFrameProcessor
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect
import app.camera.stat2.GuideStatistics

class UniversalGuideTabEffect(val mContext: Context, cameraHub: ExtendedViewModelHub) :
    AbsFrameTabEffect(mContext, cameraHub) {

    private var rootView: View? = null
    private var cameraSession2: ArFrameProcessor? = null

    val cameraViewModel: ExtendedViewModelHub

    init {
        cameraViewModel = cameraHub
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_universal_nu_guide, null)
        // Captured here, so every click reports this config as it was at construction.
        val window = cameraHub.config
        rootView!!.findViewById<ImageView>(R.id.iv_swipe_scan).setOnClickListener { v: View -> onScanClick(window, this, v) }
        rootView!!.findViewById<ImageView>(R.id.iv_swipe_paiti).setOnClickListener { v: View -> onPaitiClick(window, this, v) }
        rootView!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View -> onCloseClick(window, this, v) }
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addEffectView(rootView!!, lp, 1)
    }

    override fun onEnterCamera() {
        super.onEnterCamera()
    }

    /**
     * Only the top margin changes, taken from the TOP_BAR_MARGIN_TOP entry; a missing entry keeps
     * the current margin, and any exception, such as a null map or params that are not
     * FrameLayout.LayoutParams, leaves the layout as it was.
     */
    override fun applyViewParams(map: Map<Any, Int>?) {
        super.applyViewParams(map)
        try {
            val lp = rootView!!.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = map!!["TOP_BAR_MARGIN_TOP"] ?: lp.topMargin
            rootView!!.layoutParams = lp
        } catch (e: Exception) {
        }
    }

    /**
     * Needs setCameraSession to have been called with a non-null session first; otherwise this
     * throws.
     */
    override fun getCameraSession(): ArFrameProcessor {
        return cameraSession2!!
    }

    override fun setCameraSession(cameraSession: ArFrameProcessor?) {
        cameraSession2 = cameraSession
    }

    override fun onExitCamera() {
        super.onExitCamera()
        GuideStatistics.endGuide(NorsaNixID.UNIVERSAL, cameraViewModel.config)
    }

    companion object {
        private fun onCloseClick(cameraConfig: StudyCameraWindowConfig, effect: UniversalGuideTabEffect, v: View) {
            GuideStatistics.closeGuide(NorsaNixID.UNIVERSAL, cameraConfig)
            // The overlay is only hidden; it stays attached to the effect.
            effect.rootView!!.visibility = View.GONE
        }

        private fun onPaitiClick(cameraConfig: StudyCameraWindowConfig, effect: UniversalGuideTabEffect, v: View) {
            GuideStatistics.paitiGuide(NorsaNixID.UNIVERSAL, cameraConfig)
            val tabId = NorsaNixID.STUDY_TOPIC // 拍题
            val vm = effect.cameraViewModel.getViewModel(TabVModel::class.java)
            // Posts whatever tab and sub tab STUDY_TOPIC holds at click time; building a
            // "question-search" CameraTabGroup sets both to "question-search".
            vm.tabLabels.postValue(Pair(tabId.tab, tabId.subTab))
        }

        private fun onScanClick(cameraConfig: StudyCameraWindowConfig, effect: UniversalGuideTabEffect, v: View) {
            GuideStatistics.scanGuide(NorsaNixID.UNIVERSAL, cameraConfig)
            val tabId = NorsaNixID.PICTURE_WORD // 单词速译
            val vm = effect.cameraViewModel.getViewModel(TabVModel::class.java)
            // The pair is read from the shared PICTURE_WORD entry, so it reflects whatever tab and
            // sub tab CameraTabGroup last wrote into it.
            vm.tabLabels.postValue(Pair(tabId.tab, tabId.subTab))
        }
    }
}
