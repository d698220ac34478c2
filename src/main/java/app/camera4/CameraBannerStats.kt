/*
 * Reports camera banner events to StatAgent. Each public tracker builds a StatEvent for the visual
 * camera page, starts from the view model's shared stat parameters, and merges in the banner's own
 * identifiers before sending. Click and close are sent through StatAgent.q, while show is sent
 * through StatAgent.w.
 */
package app.camera4

import app.scan.vmodel.ExtendedViewModelHub
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.tab.RaldeTecHelper
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem
import java.util.HashMap

class CameraBannerStats {

    companion object {
        fun trackBannerClick(viewModel: ExtendedViewModelHub, item: VqaBottomTipCmsItem) {
            val stat = StatEvent.create("page_visual_camera", "camera_event_banner_click", "visual.camera.event_banner.click", "visual")
            val params = RaldeTecHelper.buildStatParams(viewModel)
            params.putAll(buildBannerParams(item))
            StatAgent.q(stat, params)
        }

        fun trackBannerClose(viewModel: ExtendedViewModelHub, item: VqaBottomTipCmsItem) {
            val stat = StatEvent.create("page_visual_camera", "camera_event_banner_close", "visual.camera.event_banner.close", "visual")
            val params = RaldeTecHelper.buildStatParams(viewModel)
            params.putAll(buildBannerParams(item))
            StatAgent.q(stat, params)
        }

        fun trackBannerShow(viewModel: ExtendedViewModelHub, item: VqaBottomTipCmsItem) {
            val stat = StatEvent.create("page_visual_camera", "camera_event_banner_show", "visual.camera.event_banner.show", "visual")
            val params = RaldeTecHelper.buildStatParams(viewModel)
            params.putAll(buildBannerParams(item))
            StatAgent.w(stat, params)
        }

        /**
         * Sets banner_id from resKey and pathway_id from scene, leaving out any that is null. The
         * trackers merge this map last, so these two keys replace any same-named entries in the
         * shared parameters.
         */
        private fun buildBannerParams(item: VqaBottomTipCmsItem): HashMap<String, String> {
            val params: HashMap<String, String> = HashMap()
            if (item.resKey != null) {
                params["banner_id"] = item.resKey!!
            }
            if (item.scene != null) {
                params["pathway_id"] = item.scene!!
            }
            return params
        }
    }
}
