/*
 * Handles taps on the editor's upload button, branching on the editor's current action. In AI
 * video mode it reports the click and opens video file selection. Otherwise it reports an
 * image-reference click, then either shows a limit toast or notifies listeners and schedules the
 * picker task.
 */
package com.alrivik.feature.searchpage.searchbar

import android.view.View
import android.widget.Toast
import click.SafeClickListener
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.mellazo2.tools.MellaZoUtils
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import com.alrivik.feature.searchpage.searchbar.ShowImagePickerRunnable as MellaZoUploadTask
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds

/**
 * 编辑器上传按钮
 */
class AiUploadClickListener internal constructor(
    private val editor: SearchEditor
) : SafeClickListener() {

    override fun onSafeClick(view: View) {
        if (editor.curAction == SearchAction.AI_VIDEO) {
            // The first statistics argument depends on whether the editor sits in an AI container,
            // while the picture branch always passes true.
            MellaZoStatistics.reportReferPicClick(MellaZoUtils.isInAiContainer(editor), "ai_video")
            editor.selectAIVideoFileToUpload(true)
        } else {
            MellaZoStatistics.reportReferPicClick(true, "ai_pic")
            // Image mode allows at most one attached file, so with one item present (1 >= 1)
            // select-all is reported false and the toast replaces the picker.
            if (editor.fileItems.size >= 1) {
                PromptSelectBridge.onSelectAllChanged(false)
                ToastManager.getInstance().showToast("\u56fe\u7247\u9009\u62e9\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650", Toast.LENGTH_SHORT)
            } else {
                PromptSelectBridge.onSelectAllChanged(true)
                EventDispatcher.getInstance().sendMessage(MessageIds.AI_PIC_UPLOAD_CLICK)
                // MellaZoUploadTask runs 300 ms later on ThreadManager thread 2, after the
                // upload-click message has been sent.
                ThreadManager.postDelayed(
                    2,
                    MellaZoUploadTask(editor),
                    300L,
                )
                // Set immediately after scheduling, so the flag is already true before the delayed
                // picker task runs.
                editor.autoShowKeyboard = true
            }
        }
    }

}
