/*
 * Result window that, on exit, reports a page stay event built from MellaZoStatState.pageInfo and
 * closes itself. It then stops any image generation or polishing still running in its view model,
 * showing a toast for each.
 */
package mellazo.result

import android.os.SystemClock
import android.widget.Toast
import app.stat4.SpmUtils
import app.window.lifecycle.WindowLifecycleOwner
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.mellazo2.vm.MellaZoResultViewModelNew
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.toast.ToastManager

class MellaZoResultWindow(windowManager: WindowManager2) : WindowLifecycleOwner(windowManager) {

    val viewModel: MellaZoResultViewModelNew = MellaZoResultViewModelNew()

    override fun onWindowExitEvent(notifyBySelf: Boolean) {
        // reset leaves pageInfo in place, so it can still be read below; pageInfo is cleared only
        // after the event is sent.
        MellaZoStatState.reset()
        val pageInfo = MellaZoStatState.pageInfo
        val currentTime = SystemClock.uptimeMillis()
        // A pageInfo stamped at 1000 with an exit at 4000 gives 3000; with no pageInfo the full
        // uptime is sent.
        val duration = currentTime - (pageInfo?.timestamp ?: 0L)
        val pageName = pageInfo?.pageName
        val referrer = pageInfo?.referrer
        StatAgent.t(
            pageName,
            2001,
            referrer,
            "",
            duration.toString(),
            SpmUtils.withPrefixAndTwoParts("ai_pic_result", "0", "0"),
            pageInfo?.extrasMap?.let { HashMap(it) }
        )
        MellaZoStatState.pageInfo = null
        windowManager.exitWindow(true)
        viewModel.run {
            // The two flags are checked separately, so one exit can cancel both jobs and show both
            // toasts.
            if (busyFlag.get()) {
                generateJob?.cancel()
                ToastManager.getInstance().showCommonToast("图片生成中，可在「创作记录」查看", Toast.LENGTH_SHORT)
            }
            if (polishFlag.get()) {
                deepThinkClient.cancelRequest()
                ToastManager.getInstance().showCommonToast(
                    if (currentParams?.isAi2Video == true)
                        "润色被中断，已停止生视频"
                    else "润色被中断，已停止生图", Toast.LENGTH_SHORT
                )
            }
        }
    }
}
