/*
 * Assembles page-level analytics parameters for the cloud drive player page from the page store's
 * current state. It maps display mode, orientation, play way and a saved fullscreen preference to
 * string codes on top of the service proxy's headers. getStatParams wraps the same store in
 * CloudPlayerStatParams.
 */
package cloud.talroro

import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import app.cloudvideo.CloudPlayerServiceProxy
import playerstat.PageStatsSource
import app.cloudvideo.StatParams
import airship.storage.PrefsFacade
import app.cloudplayer2.CloudPlayerStatParams

class CloudPlayerPageStats(private val store: CloudPlayerPageStore) : PageStatsSource {
    override fun extraParams(): Map<String, String> {
        val state = store.state.value
        // All values below are written into this headers map; when state is null, the headers are
        // returned as they are.
        val result = CloudPlayerServiceProxy.instance.headers
        if (state != null) {
            result["ev_ct"] = "video"
            // FullScreen gives fullscreen or Portrait depending on the page's screenOrientation;
            // any status not listed gives normal.
            when (state.displayStatus) {
                is DisplayStatus.FloatMini -> result["mode"] = "miniwindow"
                is DisplayStatus.FloatLittle -> result["mode"] = "littlewindow"
                is DisplayStatus.FullScreen -> if (state.screenOrientation == ScreenOrientation.LANDSCAPE) {
                    result["mode"] = "fullscreen"
                } else {
                    result["mode"] = "Portrait"
                }

                is DisplayStatus.FloatAudio -> result["mode"] = "floataudio"
                is DisplayStatus.SeriesPlay -> result["mode"] = "seriesplay"
                else -> result["mode"] = "normal"
            }
            result["rotate"] = if (state.screenOrientation == ScreenOrientation.LANDSCAPE) "1" else "0"
            result["pageurl"] = "${state.pageUrl}"
            result["video_page"] = "clouddrive"
            result["b_type"] = "${state.bType}"
            result["b_stype"] = "${state.bSubType}"
            val displayStatus = state.displayStatus
            // Unlike mode, this branch reads the FullScreen status's own orientation: landscape
            // gives 3 and anything else 4. SeriesPlay falls to 0 here even though mode reports
            // seriesplay.
            when (displayStatus) {
                is DisplayStatus.FloatMini -> result["play_mode"] = "1"
                is DisplayStatus.FloatLittle -> result["play_mode"] = "2"
                is DisplayStatus.FullScreen -> if (displayStatus.orientation == ScreenOrientation.LANDSCAPE) {
                    result["play_mode"] = "3"
                } else {
                    result["play_mode"] = "4"
                }

                is DisplayStatus.FloatAudio -> result["play_mode"] = "5"
                else -> result["play_mode"] = "0"
            }
            result["kuying"] = if (state.kuYing) "1" else "0"
            result["is_block"] = "0"
            result["pageentry"] = "${state.entry}"
            result["pg_host"] = UrlUtils.getHost(state.pageUrl)
            result["b_module"] = "8"
            result["global_resolution"] = state.globalPlaySettingState.resolutionName.orEmpty()
            // Play way 0, 1 and 2 each set both a name and a code; any other value leaves both
            // keys unset.
            if (state.playWay == 0) {
                result["playing_mode"] = "continuously"
                result["play_way"] = "0"
            } else if (state.playWay == 1) {
                result["playing_mode"] = "single_cycle"
                result["play_way"] = "1"
            } else if (state.playWay == 2) {
                result["playing_mode"] = "not_cycle"
                result["play_way"] = "2"
            }
            // Defaults to false, so it reports 0 when the preference was never saved.
            result["fullscreen_switch"] =
                PrefsFacade.getBooleanValue(
                    "cloud_talroro_default_play_fullscreen",
                    false
                ).let {
                    if (it) "1" else "0"
                }
        }
        return result
    }

    override fun getStatParams(): StatParams {
        return CloudPlayerStatParams(store)
    }
}
