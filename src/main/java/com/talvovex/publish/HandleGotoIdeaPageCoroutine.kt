/*
 * Fetches idea templates for the published note and closes the publish window. On a successful,
 * non-empty result, it opens the studio home with the first template and shows a share preview
 * dialog with the cover bitmap.
 */
package com.talvovex.publish

import app.context2.AppContextHolder
import com.talvovex.home.OpenParams
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import message.EventDispatcher
import message.MessageIds

internal suspend fun AIStudioPublishWindow.handleGotoIdeaPageCoroutine(noteId: String) {
    val res = AIStudioDataAPI.fetchIdeaTemplates("304", null, noteId, null, null, 10)
    // The window closes whatever the response is, so a failed or empty fetch leaves the publisher
    // closed with no dialog.
    windowEventListener?.closeWindow()
    // Both conditions must hold: code 0 and at least one template.
    if (res.code == 0 && res.data?.list?.isNotEmpty() == true) {
        val data: ASHomeIdeaTemplateData? = res.data?.list?.get(0)
        // 打开灵感页
        val params = OpenParams().apply {
            tabType = 0
            pageSource = "publisher"
            action = "insert_new"
            extras["tabId"] = "-1"
            actionData = data
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_STUDIO_HOME, 0, 0, params)
        // 分享弹窗
        data?.let { data ->
            SharePreviewDialog(
                AppContextHolder.getContext(), coverBitmap
            ).apply {
                this.setMessage("作品发布成功！")
                this.setOnDismissListener(EmptyDismissListener())
                this.templateData = data
                this.setShareVisible(true)
                show()
            }
        }
    }
}
