/*
 * Restores the publish button to full opacity and makes it clickable again, then dismisses the
 * shared loading dialog.
 */
package com.talvovex.publish

import dialog.LoadingDialog

// 隐藏进度
internal suspend fun AIStudioPublishWindow.hideProgressDialogCoroutine() {
    publishButton?.setAlpha(1.0f)
    publishButton?.setClickable(true)
    LoadingDialog.getInstance(context).dismiss()
}
