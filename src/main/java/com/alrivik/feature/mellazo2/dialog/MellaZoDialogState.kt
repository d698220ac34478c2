/*
 * Sealed set of panel UI updates, each carrying nullable data for one part of the dialog: the
 * query text, reference images, template lists, the function list, or an unread history count that
 * the view model pushes to the view.
 */
package com.alrivik.feature.mellazo2.dialog

import app.velvavio.SearchFileItem
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData

/**
 * All subclasses are declared here, so a when over this type can be exhaustive without an else
 * branch.
 */
sealed class MellaZoDialogState {
    /**
     * 刷新搜索框的数据
     */
    data class EditTextData(val data: String?) : MellaZoDialogState()

    /**
     * 刷新ref uri 数据
     */
    data class RefImageList(val data: List<SearchFileItem>?) : MellaZoDialogState()

    /**
     * 刷新模板数据
     */
    data class TemplateList(val data: List<MellaZoTemplateData>?) : MellaZoDialogState()

    /**
     * 刷新videoTemplate 数据
     */
    data class AiVideoTemplateList(val data: List<AiVideoTemplateData>?) : MellaZoDialogState()

    /**
     * 刷新特殊输入模式界面数据
     */
    data class FuncList(val data: List<MellaZoFunListData>?) : MellaZoDialogState()

    /**
     * 未读历史记录的悬浮窗显示
     */
    data class UnreadHistoryCount(val data: Int) : MellaZoDialogState()
}
