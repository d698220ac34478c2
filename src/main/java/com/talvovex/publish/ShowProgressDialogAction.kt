/*
 * Dims and disables the publish button, then shows a loading dialog over the top activity.
 */
package com.talvovex.publish

import app.context2.AppContextHolder
import dialog.LoadingDialog

internal fun AIStudioPublishWindow.showProgressDialogAction() {
    // 显示发布进度
    publishButton?.alpha = 0.3f
    publishButton?.isClickable = false
    LoadingDialog.getInstance(context).showDialog(AppContextHolder.getTopActivityContext(), "正在发布")
}
