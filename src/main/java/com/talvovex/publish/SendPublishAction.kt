/*
 * Builds and sends the note-publish request for the publish window, then reports the result. It
 * gathers the prompt or source URL as the keyword, an optional selected activity code and a
 * template id, then calls publishNote. On failure it toasts an error; on success it opens the idea
 * page and dispatches a success event. The progress dialog is hidden on both paths.
 */
package com.talvovex.publish

import android.text.TextUtils
import android.widget.Toast
import com.talvovex.home.ASActEventHelper
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.alrivik.ui.toast.ToastManager

internal suspend fun AIStudioPublishWindow.sendPublishAction(
    images: List<Map<String, Any?>>,
    commentToSource: Boolean?,
    refImagePrivate: Boolean,
    editTitleText: String?,
    editContentText: String?,
    downloadEnable: Boolean?,
    videos: List<Map<String, Any?>>,
) {
    // 构建参数
    val contentText = if (TextUtils.isEmpty(publishData?.prompt)) publishData?.sourceUrl else publishData?.prompt
    // 选中的活动码
    val actCodes: MutableList<CharSequence> = ArrayList()
    actEntryView?.selectedActCode?.takeIf { it.isNotEmpty() }?.let { actCodes.add(it) }
    // 有图片且已有选中图片时取第一张图片的模板 id，否则取发布数据中的 description
    val aiStudioId = if (images.isEmpty() || lifecycle.viewModel.imageList.get().isNullOrEmpty()) {
        publishData?.description ?: ""
    } else lifecycle.viewModel.imageList.get()?.get(0)?.sourceTemplateId.orEmpty()
    val noteData = AIStudioDataAPI.publishNote(
        id = aiStudioId,
        aiStudioId = publishData?.notes.orEmpty(),
        permission = commentToSource == true,
        refImagePermission = refImagePrivate,
        title = editTitleText.orEmpty(),
        content = editContentText.orEmpty(),
        keyword = contentText.orEmpty(),
        imgSource = if (publishData?.videoInfo?.isReady == true) "local" else "",
        anonymous = downloadEnable == true,
        imageMap = images,
        videos = videos,
        actCodes = actCodes
    )
    // A zero code still counts as failure when no ideaPageUrl came back.
    if (noteData.code != 0 || TextUtils.isEmpty(noteData.data?.ideaPageUrl)) {
        // 发布失败
        var message = String.format("发布失败 %s", "请稍后再试")
        if (!TextUtils.isEmpty(noteData.msg)) {
            message = String.format("发布失败，%s", noteData.msg)
        }
        ToastManager.getInstance().showCommonToast(message, Toast.LENGTH_SHORT)
        hideProgressDialog()
    } else {
        // 发布成功
        handleGotoIdeaPage(noteData.data?.ideaPageUrl)
        ASActEventHelper.dispatchPublishSuccess(aiStudioId, actCodes.firstOrNull()?.toString())
        hideProgressDialog()
    }
}
