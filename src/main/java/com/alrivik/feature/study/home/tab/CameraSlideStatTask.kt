/*
 * Sends a camera case-icon slide stat event when run, pairing a fixed event with parameters that
 * RaldeTecHelper builds from the host setting view's view model.
 */
package com.alrivik.feature.study.home.tab

import app.scan.vmodel.ExtendedViewModelHub
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

class CameraSlideStatTask(val host: ScrollThrottleListener) : Runnable {

    override fun run() {
        // Read inside run, so the parameters reflect the view model at execution time, not at
        // construction.
        val viewModel: ExtendedViewModelHub = host.settingView.viewModel
        StatAgent.onEvent(
            StatEvent.create("page_visual_camera", "camera_caseicon_slide",
                "visual.camera.caseicon.slide", "visual"
            ),
            RaldeTecHelper.buildStatParams(viewModel)
        )
    }
}
