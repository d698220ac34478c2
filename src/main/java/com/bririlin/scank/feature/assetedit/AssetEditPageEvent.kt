/*
 * Closed set of events for the asset edit page, each an MviEvent. Cases without payload are data
 * objects, so one shared instance serves every use; cases with payload are plain classes, so two
 * instances with equal fields are not equal.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

sealed class AssetEditPageEvent : MviEvent {
    class ExportOfficeAssetEvent(val tab: String?) : AssetEditPageEvent()

    class ShowToastEvent(val type: AssetEditToastType) : AssetEditPageEvent()

    data object ShowDetailMoreDialogEvent : AssetEditPageEvent()

    data object ExitWindowEvent : AssetEditPageEvent()

    class ImageModifyEvent(
        val index: Int,
        val cacheId: String?,
        val imageUrl: String?
    ) : AssetEditPageEvent()

    data object AssetListChangeEvent : AssetEditPageEvent()
    data object LoadingErrorEvent : AssetEditPageEvent()

    data object DismissScheduleLoadingEvent : AssetEditPageEvent()

    /**
     * Defaults to false unless the caller sets it.
     */
    class ShowRenameDialogEvent(
        val fromMoreDialog: Boolean = false
    ) : AssetEditPageEvent()

    class ShowPdfDownloadLoadingEvent(val index: Int, val total: Int) : AssetEditPageEvent()

    class ShowWipeWriteLoadingEvent(val index: Int, val total: Int) : AssetEditPageEvent()

}
