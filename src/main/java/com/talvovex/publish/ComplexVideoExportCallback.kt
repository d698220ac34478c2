/*
 * Relays video composition results from the template exporter to the publish window. A finished
 * output path is passed to the window's upload. Failure or cancellation closes the progress
 * dialog, and failure also shows a toast.
 */
package com.talvovex.publish

import android.widget.Toast
import com.alrivik.feature.videotemplate.export.AiVideoTemplateExporter
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.launch

class ComplexVideoExportCallback(
    private val publishWindow: AIStudioPublishWindow
) : AiVideoTemplateExporter.ExportCallback2 {
    override fun onStart() {
        // 合成开始
    }

    override fun onProgress(progress: Int) {
        // 合成进度
    }

    override fun onSuccess(outputPath: String) {
        // 合成完成（outputPath 是生成的视频路径），开始上传
        publishWindow.uploadVideo(outputPath)
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
        // 合成失败
        publishWindow.uploadScope.launch {
            publishWindow.hideProgressDialog()
            ToastManager.getInstance().showCommonToast("视频合成失败", Toast.LENGTH_SHORT)
        }
    }

    override fun onCancel() {
        // 合成取消
        publishWindow.uploadScope.launch {
            publishWindow.hideProgressDialog()
        }
    }
}
