package com.talvovex.publish

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager

/**
 * 上传错误toast提示
 */
internal suspend fun extractedUploadErrorTipsCoroutine() =
    ToastManager.getInstance()
        .showCommonToast("素材上传失败", Toast.LENGTH_SHORT)
