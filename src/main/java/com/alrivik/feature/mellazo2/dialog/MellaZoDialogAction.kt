/*
 * Declares the closed set of actions the dialog can be asked to perform, from uploading and
 * deleting a reference image to choosing templates, jumping to history, generating and
 * interrupting polish. Because the class is sealed, a when over it can cover every case without an
 * else branch.
 */
package com.alrivik.feature.mellazo2.dialog

import android.view.View
import android.widget.EditText
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData

sealed class MellaZoDialogAction {

    /**
     * 设置参考图
     */
    data object UploadRefImage : MellaZoDialogAction()

    /**
     * 删除参考图
     */
    data object DelRefImage : MellaZoDialogAction()

    /**
     * With the defaults of no delay and a user pick, a bare SelectTemplate(data) describes an
     * immediate selection made by the user.
     */
    data class SelectTemplate(
        val selectData: MellaZoTemplateData,
        val dealClickDelay: Long = 0,
        val isUserSelect: Boolean = true,
    ): MellaZoDialogAction()

    data class SelectAiVideoTemplateData(
        val selectData: AiVideoTemplateData,
        val dealClickDelay: Long = 0,
        val isUserSelect: Boolean = true,
    ): MellaZoDialogAction()

    data class ClickFuncItem(
        val view: View?,
        val data: MellaZoFunListData?,
    ): MellaZoDialogAction()

    data class ClickTemplateItem(val data: MellaZoTemplateData?): MellaZoDialogAction()

    data class ClickAiVideoTemplateItem(val data: AiVideoTemplateData?): MellaZoDialogAction()

    data object InitFuncList : MellaZoDialogAction()

    data object InitTemplateList : MellaZoDialogAction()

    data class JumpHistory(
        val isTop: Boolean,
    ) : MellaZoDialogAction()

    data object Generate : MellaZoDialogAction()

    /**
     * The carried event may be null, so handlers must allow for an empty payload.
     */
    data class RenderBackData(val backData: MellaZoPanelEvent?) : MellaZoDialogAction()

    data class TryInterruptPolish(val editText: EditText?) : MellaZoDialogAction()

}
