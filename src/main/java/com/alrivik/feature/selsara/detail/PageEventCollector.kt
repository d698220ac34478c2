/*
 * Turns one-time page events from the store into UI actions on the owning window. Each
 * AssetEditPageEvent subtype maps to one window call: showing a loading error, a toast or the
 * rename dialog, showing or hiding schedule progress, or exiting. Any other MviEvent is ignored.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.scank.feature.assetedit.AssetEditPageEvent
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

class PageEventCollector(
    private val window: AssetDetailEditWindow
) : FlowCollector<MviEvent> {

    /**
     * Both schedule-loading events pass their index and total through unchanged and differ only in
     * the label string. DismissScheduleLoadingEvent hides that progress through textLoadingView
     * directly rather than through a window method.
     */
    override suspend fun emit(event: MviEvent) {
        // The rename dialog takes the file name from the store's current state value when the
        // event arrives, not from the event itself. Unmatched events fall to the empty else branch
        // and change nothing.
        when (event) {
            is AssetEditPageEvent.LoadingErrorEvent -> {
                // 显示加载错误
                window.showLoadingError()
            }
            is AssetEditPageEvent.ShowToastEvent -> {
                // 显示 Toast 提示
                window.showToast(event.type)
            }
            is AssetEditPageEvent.ShowRenameDialogEvent -> {
                // 显示重命名对话框
                window.showChangeFileNameDialog(window.store.state.value.fileName, event.fromMoreDialog)
            }
            is AssetEditPageEvent.ShowPdfDownloadLoadingEvent -> {
                // 显示PDF下载加载进度
                window.showScheduleLoading(
                    ResourceUtil.getString(R.string.PDFSettingManager_866b2666),
                    event.index,
                    event.total
                )
            }
            is AssetEditPageEvent.ShowWipeWriteLoadingEvent -> {
                // 显示消除笔写入加载进度
                window.showScheduleLoading(
                    ResourceUtil.getString(R.string.ImagesWipeWriteHelper_9a2a502b),
                    event.index,
                    event.total
                )
            }
            is AssetEditPageEvent.DismissScheduleLoadingEvent -> {
                // 隐藏进度加载
                window.textLoadingView.hide()
            }
            is AssetEditPageEvent.ExitWindowEvent -> {
                window.exitWindow()
            }
            else -> {}
        }
    }
}
