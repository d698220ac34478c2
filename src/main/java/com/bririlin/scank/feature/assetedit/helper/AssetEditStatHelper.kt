/*
 * Reports user actions in the document-editing screens to StatDispatcher. Each public method
 * supplies an event name (st) and two spm segments. utStatControl sends the event through
 * onWindowOpen and utStatExposure through onWindowClose. Both build the spm as
 * visual.scan_king.<spmC>.<spmD>, then merge commonParams, the account uid and login status, and
 * any per-event extras into one map. commonParams lives in this singleton, so values added once
 * ride along with every later event.
 */
package com.bririlin.scank.feature.assetedit.helper

import account.AccountFacade
import airship.callback.StatDispatcher
import airship.callback.StatEvent

/**
 * 扫描王编辑统计
 */
object AssetEditStatHelper {
    /**
     * Used twice per event: as the category argument to StatEvent.create and as the ev_ct
     * parameter.
     */
    private const val EV_CT = "visual"

    private const val SPM_A = "visual"

    /**
     * Page name attached to every event, whatever screen the spm segments describe.
     */
    private const val PAGE_NAME = "quark_scan_king"

    //业务标识字段，扫描王填写 scan_king
    private const val SPM_B = "scan_king"

    /**
     * 公共统计参数
     */
    private val commonParams = mutableMapOf<String, String>()

    /**
     * 输入一些必要的公共属性，便于统计
     */
    fun addCommonParams(params: Map<String, String>) {
        // A key that already exists is overwritten, and no entry is ever removed. Anything added
        // here stays attached to all following events.
        commonParams.putAll(params)
    }

    /**
     * Builds a fresh map on each call so that per-event extras never leak back into commonParams.
     * commonParams is copied first, so any ev_ct, uid or login_status key it holds is overwritten
     * by the fixed values below.
     */
    private fun getUtParams(): MutableMap<String, String> {
        val utParams = mutableMapOf<String, String>()
        utParams.putAll(commonParams)
        utParams["ev_ct"] = EV_CT

        // A null uid is sent as an empty string, so the uid key is always present.
        AccountFacade.getInstance().uid.let {
            utParams["uid"] = it ?: ""
        }
        AccountFacade.getInstance().isLoggedIn.let {
            utParams["login_status"] = if (it) "logged_in" else "logged_out"
        }
        return utParams
    }

    /**
     * Example: statMoreClick gives st file_details_page_more and spm
     * visual.scan_king.file_details_page.more.
     */
    private fun utStatControl(st: String, spmC: String, spmD: String, extMap: Map<String, String>? = null) {
        val spm = "$SPM_A.$SPM_B.$spmC.$spmD"
        val statEvent = StatEvent.create(PAGE_NAME, st, spm, EV_CT)
        val utParams = getUtParams()
        // Extras are merged last, so they can override common or account keys of the same name.
        extMap?.apply { utParams.putAll(extMap) }
        // toMap hands the dispatcher a separate map rather than the mutable working map.
        StatDispatcher.getInstance().onWindowOpen(statEvent, utParams.toMap())
    }

    /**
     * Built exactly like utStatControl but sent through onWindowClose; every *Show method here,
     * plus statPageShow, goes through this path.
     */
    private fun utStatExposure(st: String, spmC: String, spmD: String, extMap: Map<String, String>? = null) {
        val spm = "$SPM_A.$SPM_B.$spmC.$spmD"
        val statEvent = StatEvent.create(PAGE_NAME, st, spm, EV_CT)
        val utParams = getUtParams()
        extMap?.apply { utParams.putAll(extMap) }
        StatDispatcher.getInstance().onWindowClose(statEvent, utParams.toMap())
    }

    fun statPageShow() {
        utStatExposure("file_details_page_show", "file_details_page", "show")
    }

    fun statPageManageClick() {
        utStatControl("file_details_page_page_select", "file_details_page", "page_select")
    }

    /**
     * Only DOC_FILTER, GRAFFITI, TEXT and MOSAIC produce an event; any other EditType is dropped
     * silently.
     */
    fun statImageEditTabClick(mode: EditType) {
        when (mode) {
            EditType.DOC_FILTER -> utStatControl("file_details_page_smart_filter", "file_details_page", "smart_filter")
            EditType.GRAFFITI -> utStatControl("file_details_page_edit_handwriting", "file_details_page", "edit_handwriting")
            EditType.TEXT -> utStatControl("file_details_page_edit_characters", "file_details_page", "edit_characters")
            EditType.MOSAIC -> utStatControl("file_details_page_edit_mosaic", "file_details_page", "edit_mosaic")
            else -> {}
        }
    }

    fun statMoreClick() {
        utStatControl("file_details_page_more", "file_details_page", "more")
    }

    fun statViewOriginClick() {
        utStatControl("file_details_page_origi_photo", "file_details_page", "origi_photo")
    }

    fun statViewSmallPhotoClick() {
        utStatControl("file_details_page_small_photo_view", "file_details_page", "small_photo_view")
    }

    fun statOCTextClick() {
        utStatControl("file_details_page_ocr_txt", "file_details_page", "ocr_txt")
    }

    fun statAssetSave(switchCount: Int) {
        // The only event with spmC file_edit_page. The count is sent as its decimal string, e.g. 3
        // becomes switch_page_numbers=3.
        utStatControl("file_edit_page_complete", "file_edit_page", "complete", mapOf("switch_page_numbers" to "$switchCount"))
    }

    fun statSaveExitClick() {
        utStatControl("file_details_page_save_and_exit", "file_details_page", "save_and_exit")
    }

    fun statExitClick() {
        utStatControl("file_details_page_exit_click", "file_details_page", "exit_click")
    }

    fun statExitDialogShow() {
        utStatExposure("file_details_page_exit_window_show", "file_details_page", "exit_window_show")
    }

    fun statHandWriteClick(open: Boolean) {
        // The flag is encoded as 1 when open and 0 otherwise.
        utStatControl("file_details_page_handwriting_filter", "file_details_page", "handwriting_filter", mapOf("open" to if (open) "1" else "0"))
    }

    fun statHandWriteShow() {
        // Shares spmD handwriting_filter with the click event above; only st and the open/close
        // dispatch tell them apart.
        utStatExposure("file_details_page_handwriting_filter_show", "file_details_page", "handwriting_filter")
    }

    fun statExitNowClick() {
        utStatControl("file_details_page_exit_now", "file_details_page", "exit_now")
    }

    fun statCloseExitDialogClick() {
        utStatControl("file_details_page_exit_window_close", "file_details_page", "exit_window_close")
    }

    /**
     * true maps to direction=left; false maps to direction=right.
     */
    fun statPageTrunClick(left: Boolean) {
        utStatControl("file_details_page_page_turn", "file_details_page", "page_turn", mapOf("direction" to if (left) "left" else "right"))
    }

    fun statCropRotateClick() {
        utStatControl("file_details_page_crop_rotation", "file_details_page", "crop_rotation")
    }

    fun statSignWatermarkClick() {
        utStatControl("file_details_page_sign_watermark", "file_details_page", "sign_watermark")
    }

    fun statQuestionRegroupClick() {
        utStatControl("file_details_page_question_reorganize", "file_details_page", "question_reorganize")
    }

    /**
     * Same spmD as statQuestionRegroupClick; the exposure path separates the two.
     */
    fun statQuestionRegroupShow() {
        utStatExposure("file_details_page_question_reorganize_show", "file_details_page", "question_reorganize")
    }

    /**
     * Undo and redo use their own spmC segments (revoke and withdrawal) instead of
     * file_details_page.
     */
    fun statUndo() {
        utStatControl("editpage_revoke_click", "revoke", "click")
    }

    fun statRedo() {
        utStatControl("editpage_withdrawal_click", "withdrawal", "click")
    }

    fun statBigPicClick() {
        utStatControl("big_pic_click", "big_pic", "click")
    }

    fun statSmallPicClick() {
        utStatControl("small_pic_click", "small_pic", "click")
    }

    fun statEditModeClick() {
        utStatControl("file_details_page_edit_click", "file_details_page_edit", "click")
    }

    fun statPageCancelClick() {
        utStatControl("file_details_page_cancel", "file_details_page", "cancel")
    }

    fun statPageAntiCancelClick() {
        utStatControl("file_details_page_anti_cancel", "file_details_page", "anti_cancel")
    }

    fun statReadModeClick() {
        utStatControl("file_details_page_readmode_click", "file_details_page_readmode", "click")
    }

    fun statReNameClick() {
        utStatControl("file_details_name_click", "file_details_name", "click")
    }

    /**
     * fileType is sent as given under format_convert, with no check on its value.
     */
    fun statTabClick(fileType: String) {
        utStatControl("file_details_format_convert_click", "file_details_format_convert", "click", mapOf("format_convert" to fileType))
    }

    fun statEditStateShow() {
        utStatExposure("file_details_edit_show", "file_details_edit", "show")
    }

    fun statEditExportClick() {
        utStatControl("file_details_edit_click", "file_details_edit", "click")
    }

    fun statPreviewExportClick() {
        utStatControl("file_details_export_click", "file_details_export", "click")
    }

    fun statContinueAddClick() {
        utStatControl("file_details_page_continue_add", "file_details_page", "continue_add")
    }

    fun statEraserClick() {
        utStatControl("file_details_page_edit_eraser", "file_details_page", "edit_eraser")
    }

    fun statEditSignatureClick() {
        utStatControl("file_details_page_edit_signature", "file_details_page", "edit_signature")
    }

    fun statMoreDialogShow() {
        utStatExposure("more_toast_show", "more_toast", "show")
    }

    fun statMoreMoveClick() {
        utStatControl("more_shift_click", "more_shift", "click")
    }

    fun statMoreOrderClick() {
        utStatControl("more_inverted_order_click", "more_inverted_order", "click")
    }

    fun statMoreDuplicateClick() {
        utStatControl("more_duplicate_click", "more_duplicate", "click")
    }

    fun statMoreRenameClick() {
        utStatControl("more_rename_click", "more_rename", "click")
    }

    fun statMoreLabelClick() {
        utStatControl("more_label_list_click", "more_label_list", "click")
    }

    fun statMoreSendPC() {
        utStatControl("more_send_pc_click", "more_send_pc", "click")
    }

    fun statMoreUploadNetDisk() {
        utStatControl("more_upload_wangpan_click", "more_upload_wangpan", "click")
    }

    fun statOriginalPicClick() {
        utStatControl("more_original_pic_click", "more_original_pic", "click")
    }

    /**
     * The ID-photo methods pass named arguments, but the spm follows the same pattern, e.g.
     * visual.scan_king.file_details_photobeauty.click.
     */
    fun toIDPhotoBeautyClick() {
        utStatControl(
            st = "file_details_photobeauty_click",
            spmC = "file_details_photobeauty",
            spmD = "click"
        )
    }

    fun toIDPhotoBgClick() {
        utStatControl(
            st = "file_details_photobg_click",
            spmC = "file_details_photobg",
            spmD = "click"
        )
    }

    fun toIDPhotoSizeClick() {
        utStatControl(
            st = "file_details_photosize_click",
            spmC = "file_details_photosize",
            spmD = "click"
        )
    }

    /**
     * The paint action is reported under the photoeraser segment.
     */
    fun toIDPhotoPaintClick() {
        utStatControl(
            st = "file_details_photoeraser_click",
            spmC = "file_details_photoeraser",
            spmD = "click"
        )
    }

    /**
     * The crop action is reported under the photoedit segment.
     */
    fun toIDPhotoCropClick() {
        utStatControl(
            st = "file_details_photoedit_click",
            spmC = "file_details_photoedit",
            spmD = "click"
        )
    }


}
